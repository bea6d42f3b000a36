package com.sh.common.http.protocol;

import com.google.gson.JsonObject;

/**
 * Gets from "file/token" the cloud-upload token for one file name; the answer is the token.
 */
public class ObtainTokenProcotol extends J_AbxProtocol<String> {
    String token;
    String fileName;

    public ObtainTokenProcotol(String token, String fileName) {
        this.token = token;
        this.fileName = fileName;
    }

    @Override
    public String url() {
        return super.url() + "file/token";
    }

    @Override
    public String post() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", token);
        jsonObject.addProperty("file_name", fileName);
        return jsonObject.toString();
    }
}

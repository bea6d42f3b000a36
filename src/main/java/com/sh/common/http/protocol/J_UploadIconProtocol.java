/*
 * Request that names a file already uploaded as fileName as the user's avatar: post() sends token,
 * file_name and timestamp as JSON to "user/icon". It sends no file bytes itself, and path() stays
 * the inherited empty string.
 */
package com.sh.common.http.protocol;

import com.google.gson.JsonObject;

/**
 * Tells "user/icon" that the file uploaded as fileName is the user's new avatar.
 */
public class J_UploadIconProtocol<T> extends J_AbxProtocol<T> {
    String timestamp;
    String token;
    String fileName;

    public J_UploadIconProtocol(String time, String token, String fileName) {
        timestamp = time;
        this.token = token;
        this.fileName = fileName;
    }

    @Override
    public String url() {
        return super.url() + "user/icon";
    }

    @Override
    public String post() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", token);
        jsonObject.addProperty("file_name", fileName);
        jsonObject.addProperty("timestamp", timestamp);
        return jsonObject.toString();
    }
}

/*
 * Registration request: post() sends tel, password, the SMS code and a timestamp as JSON to
 * "user/register" on the configured server. With Object as the type argument, the answer's data is
 * read into generic Gson values.
 */
package com.sh.common.http.protocol;

import com.google.gson.JsonObject;

/**
 * Registers a phone with a password and the SMS code sent for registration, at "user/register".
 */
public class J_RegisterProtocol extends J_AbxProtocol<Object> {
    String tel;
    String password;
    String code;
    String timestamp;

    /**
     * The order is tel, password, code, time; J_FindPassWordProtocol takes code before password.
     */
    public J_RegisterProtocol(String tel, String password, String code, String time) {
        this.tel = tel;
        this.password = password;
        this.code = code;
        timestamp = time;
    }

    @Override
    public String url() {
        return super.url() + "user/register";
    }

    @Override
    public String post() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("tel", tel);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("code", code);
        jsonObject.addProperty("timestamp", timestamp);
        return jsonObject.toString();
    }
}

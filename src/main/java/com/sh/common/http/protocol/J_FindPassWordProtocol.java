/*
 * Request that resets a forgotten password: post() sends tel, the SMS code, the new password and a
 * timestamp as one JSON object to "user/findpwd" on the configured server.
 */
package com.sh.common.http.protocol;

import com.google.gson.JsonObject;

/**
 * Sets a new password for tel with the password-reset SMS code, at "user/findpwd".
 */
public class J_FindPassWordProtocol<T> extends J_AbxProtocol<T> {
    String tel;
    String code;
    String password;
    String timestamp;

    /**
     * The order is tel, code, password, time, unlike J_RegisterProtocol's tel, password, code,
     * time; swapping them sends the values under the wrong keys.
     */
    public J_FindPassWordProtocol(String tel, String code, String password, String time) {
        this.tel = tel;
        this.code = code;
        this.password = password;
        timestamp = time;
    }

    @Override
    public String url() {
        return super.url() + "user/findpwd";
    }

    @Override
    public String post() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("tel", tel);
        jsonObject.addProperty("code", code);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("timestamp", timestamp);
        return jsonObject.toString();
    }
}

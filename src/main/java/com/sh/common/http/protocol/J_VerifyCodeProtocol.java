/*
 * Request for an SMS code: post() sends tel, type and timestamp as JSON to "sms/code". type is a
 * string, "1" for registration and "2" for a password reset, and the code is then used by
 * J_RegisterProtocol or J_FindPassWordProtocol.
 */
package com.sh.common.http.protocol;

import com.google.gson.JsonObject;

/**
 * Asks "sms/code" to send an SMS code to tel; type "1" = registration, "2" = password reset.
 */
public class J_VerifyCodeProtocol<T> extends J_AbxProtocol<T> {
    String tel;
    String type;
    String timestamp;

    public J_VerifyCodeProtocol(String tel, String type, String time) {
        this.tel = tel;
        this.type = type;
        timestamp = time;
    }

    @Override
    public String url() {
        return super.url() + "sms/code";
    }

    @Override
    public String post() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("tel", tel);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("timestamp", timestamp);
        return jsonObject.toString();
    }
}

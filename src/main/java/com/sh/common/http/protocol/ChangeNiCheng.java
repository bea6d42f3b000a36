/*
 * Request that renames the logged-in user: url() adds "user/nickname" to the configured server,
 * and post() sends token, name and timestamp as one JSON object.
 */
package com.sh.common.http.protocol;

import com.google.gson.JsonObject;

/**
 * Changes the logged-in user's nickname at "user/nickname".
 */
public class ChangeNiCheng<T> extends J_AbxProtocol<T> {
    String timestamp;
    String token;
    String name;

    /**
     * time is sent unchanged under "timestamp"; no formatting is done here.
     */
    public ChangeNiCheng(String time, String token, String name) {
        timestamp = time;
        this.token = token;
        this.name = name;
    }

    @Override
    public String url() {
        return super.url() + "user/nickname";
    }

    @Override
    public String post() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", token);
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("timestamp", timestamp);
        return jsonObject.toString();
    }
}

/*
 * Request that changes the password of the user identified by token: post() sends token,
 * new_password, old_password and timestamp as JSON to "user/modifypwd". With Object as the type
 * argument, Gson reads the answer's data into plain maps, lists, strings or numbers.
 */
package com.sh.common.http.protocol;

import com.google.gson.JsonObject;

/**
 * Changes the logged-in user's password at "user/modifypwd"; the old one must match.
 */
public class J_ModifyPassWordProcotol extends J_AbxProtocol<Object> {
    String newPassword;
    String oldPassword;
    String timestamp;
    String token;

    /**
     * The new password comes before the old one here; the JSON keys are snake_case, unlike the
     * field names.
     */
    public J_ModifyPassWordProcotol(String newPassword, String oldPassword, String time, String token) {
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
        timestamp = time;
        this.token = token;
    }

    @Override
    public String url() {
        return super.url() + "user/modifypwd";
    }

    @Override
    public String post() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", token);
        jsonObject.addProperty("new_password", newPassword);
        jsonObject.addProperty("old_password", oldPassword);
        jsonObject.addProperty("timestamp", timestamp);
        return jsonObject.toString();
    }
}

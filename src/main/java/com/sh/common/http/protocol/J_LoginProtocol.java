package com.sh.common.http.protocol;

import com.google.gson.JsonObject;
import com.sh.common.bean.Usr;

/**
 * Logs in with phone and password at "user/login"; the answer is the user with a new token and
 * session id. The phone and password sent are kept in the user so a later start can log in again.
 */
public class J_LoginProtocol extends J_AbxProtocol<Usr> {
    String tel;
    String password;
    String timestamp;

    public J_LoginProtocol(String tel, String password, String time) {
        this.tel = tel;
        this.password = password;
        timestamp = time;
    }

    @Override
    public String url() {
        return super.url() + "user/login";
    }

    @Override
    public String post() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("tel", tel);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("timestamp", timestamp);
        return jsonObject.toString();
    }

    @Override
    public Usr parseResponse(String ret) throws Exception {
        Usr usr = super.parseResponse(ret);
        if (usr != null) {
            usr.setTel(tel);
            usr.setPassword(password);
        }
        return usr;
    }
}

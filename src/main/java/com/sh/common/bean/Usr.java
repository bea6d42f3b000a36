/*
 * Serializable user record. Gson fills it from the login answer's data, and J_LoginProtocol then
 * copies the tel and password that were sent into it, so they stay with the token and session id.
 */
package com.sh.common.bean;

import java.io.Serializable;

/**
 * The app's user: phone, password, nickname, avatar url, session token and session id.
 */
public class Usr implements Serializable {
    String tel;
    String password;
    String name;
    String headPic;
    String token;
    /**
     * sid has no setter; only Gson fills it, from the answer.
     */
    String sid;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSid() {
        return sid;
    }
}

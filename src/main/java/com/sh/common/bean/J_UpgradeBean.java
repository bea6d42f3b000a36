package com.sh.common.bean;

/**
 * Upgrade offer: rc "1" = optional, "2" = required; des = what is new; url = the apk.
 */
public class J_UpgradeBean {
    String rc;
    String des;
    String url;

    public String getRc() {
        return rc;
    }

    public String getDes() {
        return des;
    }

    public String getUrl() {
        return url;
    }
}

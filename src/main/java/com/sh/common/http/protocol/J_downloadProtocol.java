package com.sh.common.http.protocol;

/**
 * Downloads the file at url into the folder dir (a GET, so nothing is posted).
 */
public class J_downloadProtocol extends J_AbxProtocol<Object> {
    String dir;
    String url;

    public J_downloadProtocol(String dir, String url) {
        this.dir = dir;
        this.url = url;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String path() {
        return dir;
    }

    @Override
    public String post() {
        return "";
    }
}

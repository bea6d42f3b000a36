package com.sh.common.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import m.http.HttpUtils;

public class J_CommonUtil {

    /** Whether a network connection is up. */
    public static boolean isNet(Context context) {
        return HttpUtils.isConnect(context);
    }

    /** Whether url is an http(s) address with a host. */
    public static boolean isUrl(String url) {
        return URLUtil.isNetworkUrl(url) && !TextUtils.isEmpty(Uri.parse(url).getHost());
    }
}

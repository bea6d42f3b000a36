package com.sh.common.util;

import android.util.Base64;

public class J_Base64 {

    /** Standard Base64 on one line, no line breaks. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

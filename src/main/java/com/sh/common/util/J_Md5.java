/*
 * Hashes the UTF-8 bytes of text with MD5 and returns a 16-character slice of the lowercase hex
 * digest.
 */
package com.sh.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class J_Md5 {

    /** 16-character MD5: the middle 16 of the 32 lowercase hex digits of the UTF-8 text's MD5. */
    public static String Md5_16(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so %02x always
                // writes exactly two digits, here ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            // The end index is exclusive, so this takes characters 8 through 23 of the 32, sixteen
            // in all.
            return hex.substring(8, 24);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

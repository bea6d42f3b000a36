/*
 * File helpers. init must run before DOWNLOAD is used, because it stays null until then.
 * toByteArray reads a whole file into memory.
 */
package com.sh.common.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class J_FileUtils {

    /** Folder for downloads (the upgrade apk): external storage/dir/download/; set by init. */
    public static String DOWNLOAD;

    public static void init(String dir) {
        // Example: dir "app" gives <external storage>/app/download/ with a trailing separator, so
        // a file name can be appended directly.
        DOWNLOAD = Environment.getExternalStorageDirectory() + File.separator + dir + File.separator + "download" + File.separator;
        // mkdirs also creates missing parents, and it returns false when the folder already
        // exists, so its result is not used.
        new File(DOWNLOAD).mkdirs();
    }

    /** The whole file; an unreadable file throws IllegalArgumentException. */
    public static byte[] toByteArray(String path) {
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            try {
                byte[] bytes = new byte[(int) file.length()];
                file.readFully(bytes);
                return bytes;
            } finally {
                // close runs even when readFully fails, and an IOException from close is also
                // turned into IllegalArgumentException by the outer catch.
                file.close();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + path, e);
        }
    }
}

// Stand-in for the ChinaNetCenter (网宿) WCS cloud-storage SDK: com.chinanetcenter.wcs.android.utils.FileUtil.
package com.chinanetcenter.wcs.android.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * A plain path or file:// Uri gives its file; any other Uri (content://) is copied from the
     * ContentResolver into a cache file, which is returned (null if it cannot be read).
     */
    public static File getFile(Context context, Uri uri) {
        if (uri.getScheme() == null) return new File(uri.toString());
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        try {
            File file = File.createTempFile("wcs", null, context.getCacheDir());
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                in.close();
                out.close();
            }
            return file;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}

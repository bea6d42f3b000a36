/*
 * Gives one shared logger that writes info, error and warning lines under the tag HLog.
 */
package utils;

import android.util.Log;

/**
 * Framework log through android.util.Log under one tag.
 */
public class LogUtil {
    static final String TAG = "HLog";
    static LogUtil log = new LogUtil();

    private LogUtil() {
    }

    public static LogUtil HLog() {
        return log;
    }

    public void i(String msg) {
        // String.valueOf logs a null message as the text null.
        Log.i(TAG, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public void w(Throwable e) {
        Log.w(TAG, e);
    }
}

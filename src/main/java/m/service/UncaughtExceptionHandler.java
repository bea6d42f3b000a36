/*
 * Logs a crash with the package name, the thread name and the throwable, then hands it to the
 * handler that was the default when this one was built.
 */
package m.service;

import android.content.Context;

import utils.LogUtil;

/**
 * Logs an uncaught throwable and hands it on to the handler that was the default before.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    Thread.UncaughtExceptionHandler mDefault;
    String mPackage;

    public UncaughtExceptionHandler(Context context) {
        mPackage = context.getPackageName();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // 每个页面都会安装一个，取最初的那个，避免层层嵌套
        if (old instanceof UncaughtExceptionHandler) {
            old = ((UncaughtExceptionHandler) old).mDefault;
        }
        mDefault = old;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.HLog().e(mPackage + " crashed in thread " + thread.getName());
        LogUtil.HLog().e(ex);
        // When there was no earlier default, the throwable is only logged.
        if (mDefault != null) {
            mDefault.uncaughtException(thread, ex);
        }
    }
}

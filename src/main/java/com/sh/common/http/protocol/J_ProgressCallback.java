package com.sh.common.http.protocol;

import java.io.File;

/**
 * Callback of a download: its start, progress, and the finished file or the error.
 */
public interface J_ProgressCallback<T> extends J_Callback<T> {
    <T> void onProgress(long total, long current);

    <T> void onStart(long total);

    void onSuccess(File file);

    void onFailed(Throwable throwable);
}

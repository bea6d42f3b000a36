// Stand-in for the ChinaNetCenter (网宿) WCS cloud-storage SDK: com.chinanetcenter.wcs.android.listener.FileUploaderListener.
package com.chinanetcenter.wcs.android.listener;

import com.chinanetcenter.wcs.android.entity.OperationMessage;

import org.json.JSONObject;

/** Outcome of a {@code FileUploader.upload}, called on the main thread. */
public interface FileUploaderListener {
    /** The server took the file: HTTP status and its JSON answer. */
    void onSuccess(int status, JSONObject responseJson);

    void onFailure(OperationMessage operationMessage);
}

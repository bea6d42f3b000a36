// Stand-in for the ChinaNetCenter (网宿) WCS cloud-storage SDK: com.chinanetcenter.wcs.android.entity.OperationMessage.
package com.chinanetcenter.wcs.android.entity;

/** A failed operation: HTTP status (-1 when no answer came) and the error message. */
public class OperationMessage {
    private final int status;
    private final String message;

    public OperationMessage(int status, String message) {
        this.status = status;
        this.message = message;
    }

    @Override
    public String toString() {
        return "OperationMessage{status=" + status + ", message=" + message + "}";
    }
}

/*
 * Callback through which a download's outcome is handed back as a RespObj.
 */
package m.download;

public interface IDownloadListener {
    public void onResponse(RespObj respObj);
}

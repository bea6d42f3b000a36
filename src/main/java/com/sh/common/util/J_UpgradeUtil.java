/*
 * Offers an app upgrade: showChooseUpgrade shows a non-cancelable prompt and, on OK, downloads the
 * APK from the given URL. Download callbacks post START, PROGRESS, SUCCESS and FAILED messages to
 * mHandler. The handler opens a progress dialog, updates it, and on success launches the package
 * installer for the downloaded file and quits the application. mContext, mDialog and mView are
 * shared between these steps, so showChooseUpgrade must run before any handler message is
 * processed.
 */
package com.sh.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sh.common.CustomeApplication;
import com.sh.common.R;
import com.sh.common.bean.J_UpgradeBean;
import com.sh.common.http.J_ClientApi;
import com.sh.common.http.J_IStatus;
import com.sh.common.http.protocol.J_IProtocol;
import com.sh.common.http.protocol.J_ProgressCallback;
import com.sh.common.http.protocol.J_downloadProtocol;

import java.io.File;

public class J_UpgradeUtil {

    /**
     * Called when the upgrade cannot go ahead: the URL fails the URL check, or the download fails.
     */
    public interface OnFailedCallback {
        void onError();
    }

    Context mContext;
    AlertDialog mDialog;
    View mView;
    OnFailedCallback mOnFailedCallback;

    public void showChooseUpgrade(Context context, final J_UpgradeBean j_upgradeBean, final OnFailedCallback callback) {
        mContext = context;
        mOnFailedCallback = callback;
        // Return code APP_UPGRADE_2 marks a forced upgrade. The cancel button below is then
        // omitted, and together with setCancelable(false) this leaves OK as the only choice.
        final boolean isNeed = j_upgradeBean.getRc().equals(J_IStatus.APP_UPGRADE_2);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.j_check_new_ver)
                .setMessage(j_upgradeBean.getDes())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A value that J_CommonUtil.isUrl rejects goes straight to the callback
                        // instead of starting a download.
                        if (!J_CommonUtil.isUrl(j_upgradeBean.getUrl())) {
                            if (callback != null)
                                callback.onError();
                        } else {
                            // The APK is downloaded into J_FileUtils.DOWNLOAD as a DOWNLOAD-type
                            // request. Only the progress callbacks and the File/Throwable
                            // callbacks act; the protocol-level onSuccess and onFailed do nothing.
                            J_downloadProtocol download = new J_downloadProtocol(J_FileUtils.DOWNLOAD, j_upgradeBean.getUrl());
                            J_ClientApi.get()
                                    .makeRequest(
                                            download.tag(this),
                                            new J_ProgressCallback<Object>() {

                                                @Override
                                                public <T> void onProgress(long total, long current) {
                                                    mHandler.obtainMessage(PROGRESS, current).sendToTarget();
                                                }

                                                @Override
                                                public <T> void onStart(long total) {
                                                    mHandler.obtainMessage(START, total).sendToTarget();
                                                }

                                                @Override
                                                public <T> void onSuccess(J_IProtocol j_iProtocol, String response) {

                                                }

                                                @Override
                                                public <T> void onFailed(J_IProtocol j_iProtocol, Exception e) {

                                                }

                                                @Override
                                                public void onSuccess(File file) {
                                                    mHandler.obtainMessage(SUCCESS, file.getAbsolutePath()).sendToTarget();
                                                }

                                                @Override
                                                public void onFailed(Throwable throwable) {
                                                    // Closes the progress dialog through the handler and
                                                    // also notifies the caller's callback.
                                                    mHandler.obtainMessage(FAILED).sendToTarget();
                                                    if (callback != null)
                                                        callback.onError();
                                                }
                                            },
                                            J_ClientApi.ProtocolType.DOWNLOAD);
                            dialog.cancel();
                        }
                    }
                }).setCancelable(false);
        if (!isNeed)
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Message codes for mHandler, one for each download stage.
     */
    final static int START = 0;
    final static int PROGRESS = 1;
    final static int SUCCESS = 2;
    final static int FAILED = 3;
    /**
     * Created without an explicit looper, so it runs on the looper of the thread that constructs
     * this object, and every dialog change happens there. total is saved from START so that each
     * later PROGRESS message can compute a percentage.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        long total;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case START:
                    total = (long) msg.obj;
                    showUpgradeProgressDialog((long) msg.obj);
                    break;
                case PROGRESS:
                    updateProgress((long) msg.obj, total);
                    break;
                case SUCCESS:
                    if (mDialog != null) {
                        mDialog.cancel();
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + msg.obj), "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                    CustomeApplication.get().quit();
                    break;
                case FAILED:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
                // Unknown codes are handled like FAILED.
                default:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Builds the non-cancelable progress dialog, showing 0 of total with a 0–100 bar. mView is
     * kept so updateProgress can find its widgets.
     */
    void showUpgradeProgressDialog(long total) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.j_app_upgrade);
        mView = LayoutInflater.from(mContext).inflate(R.layout.j_upgrade_view, null);
        ((TextView) mView.findViewById(R.id.textView1)).setText(mContext.getString(R.string.j_progress, 0, total));
        ((ProgressBar) mView.findViewById(R.id.progressBar)).setMax(100);
        ((ProgressBar) mView.findViewById(R.id.progressBar)).setProgress((int) (0 / total));
        builder.setView(mView);
        mDialog = builder.create();
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Updates only while the dialog is showing, and the bar shows a percentage: 2,500,000 of
     * 10,000,000 gives 100 * 2500000 / 10000000 = 25. Multiplying before dividing keeps integer
     * division from rounding every value down to 0.
     */
    void updateProgress(long progress, long total) {
        if (mDialog != null && mDialog.isShowing()) {
            ((TextView) mView.findViewById(R.id.textView1)).setText(mContext.getString(R.string.j_progress, progress, total));
            ((ProgressBar) mView.findViewById(R.id.progressBar)).setProgress((int) (100 * progress / total));
        }
    }

}

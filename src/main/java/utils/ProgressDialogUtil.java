package utils;

import android.content.Context;
import android.content.DialogInterface;

import m.http.AsyncHttpClientManager;

import v.Widget.MyProgressDialog;

/**
 * Shared holder for a single progress dialog reference. Each build first dismisses the dialog
 * still on screen and then overwrites it, so cancleProgressDialog reaches the only one left.
 */
public class ProgressDialogUtil {
    MyProgressDialog progressDialog;
    public static ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();

    private ProgressDialogUtil() {
    }

    public static ProgressDialogUtil get() {
        return progressDialogUtil;
    }

    /**
     * The flag persists across builds until it is changed again. It defaults to false, so dialogs
     * cannot be cancelled.
     */
    boolean mCancle = false;

    /**
     * Returns the singleton so the call can be chained before a build call.
     */
    public ProgressDialogUtil cancleAble(boolean flag) {
        mCancle = flag;
        return progressDialogUtil;
    }

    /**
     * A message of -1 shows nothing. Any other value is passed to show.
     */
    public void buildProgressDialog(final Context context, int message) {
        if (message != -1) {
            // A dialog whose screen is already gone has no parent left and is not dismissed.
            if (progressDialog != null && progressDialog.getWindow().getDecorView().getParent() != null)
                progressDialog.dismiss();
            progressDialog = new MyProgressDialog(context);
            progressDialog.show(message);
            progressDialog.setCanceledOnTouchOutside(mCancle);
            progressDialog.setCancleable(mCancle);
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Runs only when the user cancels, which requires mCancle to be true.
                            // It aborts HTTP requests tied to this context, and true also
                            // interrupts requests already running.
                            AsyncHttpClientManager.get().getAsyncHttpClient()
                                    .cancelRequests(context,true);
                        }
                    });
        }
    }

    /**
     * When canShow is false, nothing happens. Otherwise the dialog is shown with -1 as the
     * message.
     */
    public void buildProgressDialog(final Context context, boolean canShow) {
        if (canShow) {
            if (progressDialog != null && progressDialog.getWindow().getDecorView().getParent() != null)
                progressDialog.dismiss();
            progressDialog = new MyProgressDialog(context);
            progressDialog.show(-1);
            progressDialog.setCanceledOnTouchOutside(mCancle);
            progressDialog.setCancleable(mCancle);
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            AsyncHttpClientManager.get().getAsyncHttpClient()
                                    .cancelRequests(context,true);
                        }
                    });
        }
    }

    /**
     * Shows the dialog without text when tag is a Context; any other tag shows nothing.
     */
    public void buildProgressDialog(Object tag) {
        buildProgressDialog(tag instanceof Context ? (Context) tag : null, tag instanceof Context);
    }

    /**
     * dismiss does not fire OnCancelListener, so pending requests keep running. The reference is
     * not cleared.
     */
    public void cancleProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

}

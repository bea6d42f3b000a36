/*
 * Process-wide singleton that keeps at most one AlertDialog and one TipDialog reference. show()
 * gets a new AlertDialog from create(), which first cancels any alert still showing, so a new
 * prompt replaces the previous one. showCustomDialog() reuses the TipDialog while the same
 * Activity is passed in. destroy() dismisses the alert and drops its reference. Cancle() cancels
 * both dialogs but keeps the references.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import org.cj.R;
import com.sh.common.config.Config;

public class GlobalDialogUtil {

    /**
     * Holds the alert from the latest show(); it is replaced on every show and set to null by
     * destroy and create.
     */
    private AlertDialog mAlertDialog;
    private TipDialog mTipDialog;

    /**
     * The field is neither private nor final, so getInstance rebuilds the instance if this field
     * has been set to null.
     */
    static GlobalDialogUtil instance = new GlobalDialogUtil();

    private GlobalDialogUtil() {
    }

    public static GlobalDialogUtil getInstance() {
        if (instance == null) {
            instance = new GlobalDialogUtil();
        }
        return instance;
    }

    /**
     * doSomething runs for OK and doNothing for Cancel.
     */
    public interface OnButtonClickListener {
        void doSomething();
        void doNothing();
    }

    /***
     * @param title
     * @param message
     * @param ac              支持Activity和Fragment
     * @param l
     * @param needCancelClose 是否显示取消按钮
     */
    public void show(final String title, final String message, final Object ac,
                     final OnButtonClickListener l, final boolean needCancelClose) {
        // ac must be an Activity or a support Fragment; anything else, including null, throws
        // IllegalArgumentException.
        final Activity activity;
        if (ac instanceof Activity) {
            activity = (Activity) ac;
        } else if (ac instanceof Fragment) {
            activity = ((Fragment) ac).getActivity();
        } else {
            throw new IllegalArgumentException("Argument 3 need Activity or Fragment");
        }
        mAlertDialog = create(activity);
        mAlertDialog.setTitle(title);
        // message must not be null. Each literal "<br>" becomes a newline, so "a<br>b" shows on
        // two lines.
        mAlertDialog.setMessage(message.replace("<br>", "\n"));
        // AlertDialog buttons close the dialog themselves, so the listener only reacts to the
        // click.
        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (l != null) {
                    l.doSomething();
                }
            }
        });
        // Without needCancelClose only OK is shown. The back key can still cancel the dialog, and
        // then neither callback runs.
        if (needCancelClose) {
            mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (l != null) {
                        l.doNothing();
                    }
                }
            });
        }
        mAlertDialog.show();
    }

    /**
     * The TipDialog is built for the Activity passed in and reused while later calls pass the same
     * one, which only swap its content; another Activity gets a new one. Width is four fifths of
     * the screen, e.g. 1080 * 4 / 5 = 864.
     */
    public void showCustomDialog(Activity ac, View view) {
        if (mTipDialog == null || mTipDialog.getOwnerActivity() != ac) {
            mTipDialog = new TipDialog(ac);
            mTipDialog.setOwnerActivity(ac);
        }
        mTipDialog.setContentView(view, new ViewGroup.LayoutParams(Config.get().getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTipDialog.show();
    }

    /**
     * Only the alert is handled here; the TipDialog is left as it is.
     */
    public void destroy() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = null;
    }

    /**
     * Uses cancel rather than dismiss and keeps both references, so a later showCustomDialog with
     * the same Activity reuses the TipDialog.
     */
    public void Cancle() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.cancel();
        }
    }

    /**
     * The caller must store the result; this method only clears mAlertDialog after cancelling a
     * showing alert.
     */
    AlertDialog create(final Activity ac) {
        if (mAlertDialog != null && mAlertDialog.isShowing())
            mAlertDialog.cancel();
        mAlertDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(ac);
        return builder.create();
    }


    /**
     * Transparent style, no title bar, centred, and closable by the back key or an outside touch.
     * The empty BitmapDrawable background stops the window from drawing its own frame.
     */
    class TipDialog extends Dialog {

        public TipDialog(Context context) {
            super(context, R.style.Transparent_Dialog);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new BitmapDrawable());
        }
    }
}

/*
 * Static helpers that each build a new IMaterialDialog, fill it with a message or a custom view,
 * add an OK button and sometimes a Cancel button, and show it at once. Each dialog is built with
 * setCanceled(false) and setCanceledOnTouchOutside(false), so it closes only through its own
 * buttons. Every button dismisses the dialog and runs the caller's optional callback. No state is
 * kept between calls. Two overloads turn a string resource into text with context.getString and
 * then delegate to their String counterparts.
 */
package utils;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import org.cj.R;

import v.Widget.IMaterialDialog;

public class DialogUtil {

    /**
     * Receives the custom content view when OK is pressed, so the caller can read whatever the
     * user entered in it.
     */
    public interface ViewClickListener {
        void doSomething(View view);
    }

    /**
     * Runs when OK is pressed; it takes no arguments.
     */
    public interface ClickListener {
        void doSomething();
    }
    /**
     * Runs after Cancel has already dismissed the dialog; only the titled showDialog overloads
     * accept it.
     */
    public interface CancleListener {
        void onCancle();
    }

    /**
     * The message resource id goes straight to setMessage, and there is no title. Cancel only
     * dismisses the dialog and runs no callback.
     */
    public static void showDialog(Context context, int id, final ClickListener listener) {
        final IMaterialDialog materialDialog = new IMaterialDialog(context);
        materialDialog.setMessage(id).setCanceled(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.dialog_ok, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null listener is allowed; OK then only closes the dialog.
                        if (listener != null) {
                            listener.doSomething();
                        }
                        // Dismissal comes after the callback, so the callback runs while the
                        // dialog is still open.
                        materialDialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        });
        materialDialog.show();
    }
    /**
     * An id of -1 means no title; any other value is used as the title resource. The same
     * contentView object is handed back to the listener on OK.
     */
    public static void showDialog(Context context, int id,final View contentView, final ViewClickListener listener) {
        final IMaterialDialog materialDialog = new IMaterialDialog(context);
        if (id != -1)
            materialDialog.setTitle(id);
        materialDialog.setContentView(contentView).setCanceled(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.dialog_ok, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.doSomething(contentView);
                        }
                        materialDialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        });
        materialDialog.show();
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM on the shown dialog's window lets
        // input fields inside contentView take focus and use the soft keyboard.
        materialDialog.getAlertDialog().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard starts hidden (SOFT_INPUT_STATE_HIDDEN), and once it opens the window
        // resizes to stay above it (SOFT_INPUT_ADJUST_RESIZE).
        materialDialog
                .getAlertDialog()
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * A titleId of -1 skips the title. Unlike OK, Cancel dismisses first and then calls
     * cancelListener.
     */
    public static void showDialog(Context context,
                                  int titleId,
                                  String strMesage,
                                  final ClickListener listener,
                                  final CancleListener cancleListener) {
        final IMaterialDialog materialDialog = new IMaterialDialog(context);
        if (titleId != -1)
            materialDialog.setTitle(titleId);

        materialDialog.setMessage(strMesage).setCanceled(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.dialog_ok, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.doSomething();
                        }
                        materialDialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                                if (cancleListener != null) {
                                    cancleListener.onCancle();
                                }
                            }
                        });
        materialDialog.show();
    }
    public static void showDialog(Context context, int titleId, int strMesage,
                                  final ClickListener listener,
                                  final CancleListener cancleListener) {
        // context.getString throws Resources.NotFoundException for an unknown id, so -1 is not a
        // "no message" value here.
        showDialog(context,titleId,context.getString(strMesage),listener,cancleListener);
    }

    /***
     * 只显示确定的按钮
     *
     * @param context
     * @param strMesage 提示信息
     * @param listener  点击确定按钮处理逻辑
     */
    public static void showDialogOnlyPositive(Context context,
                                              int strMesage, final ClickListener listener) {
        // The resource is resolved here; the String overload below builds the dialog.
        showDialogOnlyPositive(context,context.getString(strMesage),listener);
    }
    /**
     * OK is the only button, and the dialog cannot be cancelled, so pressing OK is the only way to
     * close it.
     */
    public static void showDialogOnlyPositive(Context context,
                                              String strMesage, final ClickListener listener) {
        final IMaterialDialog materialDialog = new IMaterialDialog(context);
        materialDialog.setMessage(strMesage).setCanceled(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.dialog_ok, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.doSomething();
                        }
                        materialDialog.dismiss();
                    }
                });
        materialDialog.show();
    }

    /***
     * 只显示确定的按钮
     *
     * @param context
     * @param titleId   标题内容
     * @param strMesage 提示信息
     * @param listener  点击确定按钮处理逻辑
     */
    public static void showDialogOnlyPositive(Context context, int titleId,
                                              String strMesage, final ClickListener listener) {
        // Unlike the other titled overloads, titleId is not checked for -1 and always goes to
        // setTitle.
        final IMaterialDialog materialDialog = new IMaterialDialog(context);
        materialDialog.setTitle(titleId).setMessage(strMesage).setCanceled(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.dialog_ok, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.doSomething();
                        }
                        materialDialog.dismiss();
                    }
                });
        materialDialog.show();
    }
}

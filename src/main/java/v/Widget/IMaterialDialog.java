/*
 * Builds a dialog from an inflated layout hosted in a support AlertDialog. The constructor looks
 * up the title, message, content holder and two buttons once. Each setter fills its view, makes it
 * visible and returns this, so calls can be chained before or after show. show and dismiss forward
 * to the AlertDialog, and getAlertDialog exposes it for anything the setters do not cover.
 */
package v.Widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.cj.R;

/**
 * Material-style dialog on an AlertDialog with its own layout (R.layout.material_dialog).
 * Title, message, content and each button stay hidden until set; the setters chain.
 */
public class IMaterialDialog {
    private final AlertDialog mAlertDialog;
    private final TextView mTitle;
    private final TextView mMessage;
    private final ViewGroup mContent;
    private final Button mPositive;
    private final Button mNegative;

    public IMaterialDialog(Context context) {
        // The view is inflated with no parent because the AlertDialog becomes its host through
        // setView.
        View view = LayoutInflater.from(context).inflate(R.layout.material_dialog, null);
        mTitle = (TextView) view.findViewById(R.id.dialog_title);
        mMessage = (TextView) view.findViewById(R.id.dialog_message);
        mContent = (ViewGroup) view.findViewById(R.id.dialog_content);
        mPositive = (Button) view.findViewById(R.id.dialog_positive);
        mNegative = (Button) view.findViewById(R.id.dialog_negative);
        // create builds the dialog without showing it; the views stay reachable through the fields
        // for later setter calls.
        mAlertDialog = new AlertDialog.Builder(context).setView(view).create();
    }

    public IMaterialDialog setTitle(int resId) {
        mTitle.setText(resId);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public IMaterialDialog setMessage(int resId) {
        // Resolves the string with the message view's context, then goes through the String form
        // so that text and visibility are set in one place.
        return setMessage(mMessage.getContext().getString(resId));
    }

    public IMaterialDialog setMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Puts view in the content holder, in place of any earlier one.
     */
    public IMaterialDialog setContentView(View view) {
        mContent.removeAllViews();
        // A view that already has a parent elsewhere makes addView throw IllegalStateException.
        mContent.addView(view);
        mContent.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Whether the back key closes the dialog.
     */
    public IMaterialDialog setCanceled(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
        return this;
    }

    public IMaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The listener runs on tap; it closes the dialog itself when it wants to.
     */
    public IMaterialDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return button(mPositive, resId, listener);
    }

    public IMaterialDialog setNegativeButton(int resId, View.OnClickListener listener) {
        return button(mNegative, resId, listener);
    }

    /**
     * Shared by both buttons; a later call replaces the text and listener. These are the layout's
     * own Buttons, not AlertDialog's built-in ones, so a tap closes nothing unless the listener or
     * dismiss does.
     */
    private IMaterialDialog button(Button button, int resId, View.OnClickListener listener) {
        button.setText(resId);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        mAlertDialog.show();
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

    public AlertDialog getAlertDialog() {
        return mAlertDialog;
    }
}

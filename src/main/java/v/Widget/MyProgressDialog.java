package v.Widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.cj.R;

/**
 * Untitled dialog with a spinner and an optional message (R.layout.my_progress_dialog).
 */
public class MyProgressDialog extends Dialog {
    private final TextView mText;

    public MyProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_progress_dialog);
        mText = (TextView) findViewById(R.id.progress_text);
    }

    /**
     * Shows the dialog with the string messageRes; -1 shows the spinner alone.
     */
    public void show(int messageRes) {
        if (messageRes == -1) {
            mText.setVisibility(View.GONE);
        } else {
            mText.setText(messageRes);
            mText.setVisibility(View.VISIBLE);
        }
        show();
    }

    /**
     * Whether the back key cancels the dialog.
     */
    public void setCancleable(boolean flag) {
        setCancelable(flag);
    }
}

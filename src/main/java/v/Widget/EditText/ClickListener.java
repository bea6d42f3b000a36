package v.Widget.EditText;

import android.view.View;

/**
 * Callback for taps on the right-hand compound drawable of ClickTextView.
 */
public interface ClickListener {
    /**
     * 当按钮被点击的时候调用该方法
     * @param view 被点击的 View
     */
    public void onClick(View view);
}

/*
 * A button that dims while a finger is down and returns to full opacity when the touch ends, then
 * leaves click handling to the platform.
 */
package v.Widget.Button;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 基础Button
 *
 */
public class Button extends android.widget.Button {
    public Button(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * 监听用户触屏事件来控制该Button的透明度
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fades the button while pressed and restores it on release or cancel; other actions leave
        // the alpha unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On SDK levels above GINGERBREAD_MR1 only the background drawable's alpha
                // changes, on a 0–255 scale, so 190 is about 75% opaque and the text is not faded.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    getBackground().setAlpha(190);//按下去变透明
                } else {
                    // Otherwise the whole view is faded on the 0–1 float scale, where 0.75 roughly
                    // matches the 190 used above.
                    setAlpha(0.75f);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    getBackground().setAlpha(255);//弹上来
                } else {
                    setAlpha(1f);
                }
                break;
            default:
                break;
        }
        // Every event still reaches the superclass, so click listeners and pressed states work as
        // on a plain button.
        return super.onTouchEvent(event);
    }
}

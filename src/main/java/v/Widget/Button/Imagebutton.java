/*
 * An image button that makes its image translucent while pressed and opaque again on release or
 * cancel, passing each event on to the normal handling.
 */
package v.Widget.Button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * 带背景图的按钮
 *
 */
public class Imagebutton extends ImageButton {
    public Imagebutton(Context context, AttributeSet set) {
        super(context, set);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Above ICE_CREAM_SANDWICH_MR1 the image alpha is set directly. Both branches use
                // a 0–255 scale, so 190 leaves the image about 75% opaque and 255 makes it fully
                // opaque.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    setImageAlpha(190);//按下去变透明
                } else {
                    setAlpha(190);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    setImageAlpha(255);//弹上来
                } else {
                    setAlpha(255);//弹上来
                }
                break;
            default:
                break;
        }

        // The event always reaches the superclass afterwards, so clicks still fire alongside the
        // alpha change.
        return super.onTouchEvent(event);
    }
}

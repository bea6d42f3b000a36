/*
 * A text view whose right-hand compound drawable is a separate tap target. A release over that
 * icon calls the registered ClickListener instead of the normal handling, and the view can also
 * play a short horizontal shake.
 */
package v.Widget.EditText;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class ClickTextView extends TextView{

	private boolean hasFoucs;
	private Drawable mRightDrawable;
	ClickListener listener;

	public ClickTextView(Context context) {
		this(context,null);
	}

	public ClickTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);		
	}

	public ClickTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		init();
	}
	
	/**
     * 创建水平抖动动画
     */
	public static Animation shakeAnimation(int counts){
        // CycleInterpolator follows a sine wave, so the view swings up to 10 pixels to either
        // side, counts times within one second; for example, 5 cycles give one full swing every
        // 200 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * 播放特效
     */
	public void setShakeAnimation(){
		this.setAnimation(shakeAnimation(5));
	}

    /**
     * 添加右侧图标被点击时的事件监听
     * @param listener
     */
	public void setListener(ClickListener listener) {
		this.listener = listener;
	}

    /**
     * 初始化一些默认事项
     */
	private void init() {
		//获取右侧的图标
		mRightDrawable = getCompoundDrawables()[2];
		// Index 2 of getCompoundDrawables is the right drawable. Giving it bounds from its
		// intrinsic size draws it at its natural size; with no right drawable, nothing is set.
		if (mRightDrawable != null) {
			mRightDrawable.setBounds(0, 0, mRightDrawable.getIntrinsicWidth(),
					mRightDrawable.getIntrinsicHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isInnerWidth;
		boolean rtn = true;
		float x;

		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null) {
			// The icon band lies between the right padding and the total right padding, which also
			// includes the drawable. For a 300 px view with 10 px padding and a 40 px total, a
			// release at x strictly between 260 and 290 hits it.
			x = event.getX();
			// 判断触摸点是否在水平范围内
			isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))
					&& (x < (getWidth() - getPaddingRight()));
			if (isInnerWidth) {

                // 回调右侧图标的点击事件
                if (listener != null) {
                    // Only the horizontal position is tested. A release on the icon returns true
                    // without reaching the superclass, even when no listener is set, so no
                    // ordinary click fires.
                    listener.onClick(this);
                }
			} else {
				rtn = super.onTouchEvent(event);
			}
		} else {
			// A press is kept even on a view that is not clickable, so its release reaches the icon.
			rtn = super.onTouchEvent(event) || (event.getAction() == MotionEvent.ACTION_DOWN
					&& getCompoundDrawables()[2] != null);
		}
		return rtn;
	}
}

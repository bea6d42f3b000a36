package com.sh.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Guide pages shown one by one over a ViewGroup: each tap shows the next image; the tap on the
 * last one removes the guide and calls OnCallback.go().
 */
public class J_GuideUtil implements View.OnClickListener {

    public interface OnCallback {
        void go();
    }

    ViewGroup mGroup;
    ImageView mImage;
    int[] mImages;
    int mIndex;
    OnCallback mCallback;

    public void init(Activity activity, ViewGroup group, int[] images, OnCallback callback) {
        mGroup = group;
        mImages = images;
        mCallback = callback;
        mImage = new ImageView(activity);
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mImage.setImageResource(images[0]);
        mImage.setOnClickListener(this);
        group.addView(mImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        if (++mIndex < mImages.length) {
            mImage.setImageResource(mImages[mIndex]);
        } else {
            mGroup.removeView(mImage);
            if (mCallback != null) {
                mCallback.go();
            }
        }
    }
}

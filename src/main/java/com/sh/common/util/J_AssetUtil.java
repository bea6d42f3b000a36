/*
 * Lazily created singleton that decodes car-logo PNGs from the app assets at
 * cars/carlogo/<brand>.png. init must be called with a Context before getImageFromAsset, which
 * returns null when the asset cannot be opened.
 */
package com.sh.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class J_AssetUtil {

    static J_AssetUtil util = new J_AssetUtil();
    Context mContext;

    private J_AssetUtil() {
    }

    public static J_AssetUtil get() {
        if (util==null) {
            util = new J_AssetUtil();
        }
        return util;
    }

    /**
     * Stores the context used for asset access; a later call replaces it.
     */
    public void init(Context context) {
        mContext = context;
    }

    public Bitmap getImageFromAsset(String brand) {
        Bitmap bitmap = null;
        try {
            InputStream in = mContext.getAssets().open("cars/carlogo/" + brand + ".png");
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}

/*
 * Loads a network or file URI into a Fresco SimpleDraweeView and asks the pipeline to decode it
 * near the given size, converted from dp to pixels.
 */
package com.sh.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescolUtill {

    /** Shows url in view decoded down to width x height dp; an empty url clears the view. */
    public static void showThumb(SimpleDraweeView view, String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            // A null URI makes the view drop its current image, so a reused view does not keep a
            // stale picture.
            view.setImageURI((Uri) null);
            return;
        }
        // Example: 100 dp on a screen of density 2.0 gives ResizeOptions of 200 x 200 pixels; the
        // int cast drops any fraction.
        float density = view.getResources().getDisplayMetrics().density;
        // Passing the old controller lets Fresco reuse it rather than build a new one on every
        // bind.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setResizeOptions(new ResizeOptions((int) (width * density), (int) (height * density)))
                        .build())
                .build());
    }
}

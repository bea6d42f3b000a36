/*
 * Scales each page about its centre, full size at position 0 and shrinking toward 0 one page away:
 * -0.5 and 0.5 both give 0.5; pages further than one page get alpha 0.
 */
package v.Widget.library.Transformers;

import android.view.View;

import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.nineoldandroids.view.ViewHelper;

public class ZoomInTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {

		final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
		ViewHelper.setScaleX(view, scale);
		ViewHelper.setScaleY(view, scale);
		ViewHelper.setPivotX(view, view.getWidth() * .5f);
		ViewHelper.setPivotY(view, view.getHeight() * .5f);
		ViewHelper.setAlpha(view, position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
	}
}

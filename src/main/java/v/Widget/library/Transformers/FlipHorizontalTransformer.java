/*
 * Flips pages about their vertical centre line at 180 degrees per page of offset and hides a page
 * past 90 degrees, so 0.4 gives 72 degrees shown and 0.6 gives 108 hidden.
 */
package v.Widget.library.Transformers;

import android.view.View;

import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.nineoldandroids.view.ViewHelper;

public class FlipHorizontalTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {

		float rotation = (180f * position);
		ViewHelper.setAlpha(view, rotation > 90f || rotation < -90f ? 0 : 1);
		ViewHelper.setPivotY(view, view.getHeight() * .5f);
		ViewHelper.setPivotX(view, view.getWidth() * .5f);
		ViewHelper.setRotationY(view, rotation);
	}
}

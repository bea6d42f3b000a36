/*
 * Leaves pages left of centre unshifted and moves pages right of centre left by width times
 * position, e.g. width 400 at 0.5 gives -200.
 */
package v.Widget.library.Transformers;

import android.view.View;

import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {

		ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth() * position);
	}
}

/*
 * Fades pages by distance from the centre: within one page, alpha is 1 minus |position|, so -0.25
 * gives 0.75; pages further out keep 0.6.
 */
package v.Widget.library.Transformers;

import android.view.View;

import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {

		if (position < -1 || position > 1) {
			ViewHelper.setAlpha(view, 0.6f);
		} else if (position <= 0 || position <= 1) {
			ViewHelper.setAlpha(view, position <= 0 ? position + 1 : 1 -
						position );
		} else if (position == 0) {
			ViewHelper.setAlpha(view, 1);
		}
	}
}

/*
 * Tilts each page about its top centre by -15 degrees per page of offset, so position 1 gives -15
 * and -0.5 gives 7.5, with horizontal translation reset to 0.
 */
package v.Widget.library.Transformers;

import android.view.View;

import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.nineoldandroids.view.ViewHelper;

public class RotateUpTransformer extends BaseTransformer {

	private static final float ROT_MOD = -15f;

	@Override
	protected void onTransform(View view, float position) {

		final float width = view.getWidth();
		final float rotation = ROT_MOD * position;

		ViewHelper.setPivotX(view, width * 0.5f);
		ViewHelper.setPivotY(view, 0f);
		ViewHelper.setTranslationX(view, 0f);
		ViewHelper.setRotation(view, rotation);
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}
}

/*
 * Builds a slide from the render_type_default layout and hands its image view to the base class
 * through bindEventAndShow, which can also show a local drawable resource and hide the loading
 * bar.
 */
package v.Widget.library.SliderTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import org.cj.R;

public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	/**
	 * Drawable resource to show locally; -1 means none, so bindEventAndShow leaves the image to
	 * the base class.
	 */
	int res = -1;

	@Override
	public View getView() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.render_type_default, null);
		ImageView target = (ImageView) v.findViewById(R.id.imageView);
		bindEventAndShow(v, target);
		return v;
	}

	/**
	 * Each getView call inflates a new layout, so the resource and the hidden loading bar here go
	 * onto views built just for these calls.
	 */
	@Override
	public BaseSliderView image(int res) {
		((ImageView) getView().findViewById(R.id.imageView))
				.setImageResource(res);
		getView().findViewById(R.id.loading_bar).setVisibility(View.GONE);
		return super.image(res);
	}

	@Override
	protected void bindEventAndShow(final View v, final ImageView targetImageView) {

		super.bindEventAndShow(v, targetImageView);
		if (res != -1) {
			v.findViewById(R.id.loading_bar).setVisibility(View.GONE);
			targetImageView.setImageResource(res);
		}
	}
}

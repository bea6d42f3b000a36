/*
 * Builds a slide from render_type_text, a layout with an image and a description line; getView
 * fills the description from getDescription, then passes the view and its image to
 * bindEventAndShow.
 */
package v.Widget.library.SliderTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import android.widget.TextView;

import org.cj.R;

public class TextSliderView extends BaseSliderView {

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.render_type_text, null);
		ImageView target = (ImageView) v.findViewById(R.id.imageView);
		TextView description = (TextView) v.findViewById(R.id.description);
		description.setText(getDescription());
		bindEventAndShow(v, target);
		return v;
	}
}

/*
 * Shows PoliceAlerts rows in two styles chosen by the type passed to the constructor. With type 1
 * each row uses home_item and shows content, time and image. With any other type it uses
 * home_item02, shows no time, and sizes the image to the screen width.
 */
package com.sh.common.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sh.common.R;
import com.sh.common.bean.PoliceAlerts;
import com.sh.common.config.Config;

import java.util.List;

public class HomeAdapter extends AbstractAdapter<PoliceAlerts, Integer, HomeAdapter.MyViewHolder> {

    int type;

    public HomeAdapter(Context pContext, List<PoliceAlerts> pObjects, int pType) {
        super(pContext, pObjects);
        type = pType;
    }

    @Override
    public HomeAdapter.MyViewHolder newHolder(View pView) {
        return new HomeAdapter.MyViewHolder(pView);
    }

    /**
     * Returns a new inflated row for every call and does not reuse convert views.
     */
    @Override
    public View bindView(int position) {
        if (type == 1) {
            return inflater.inflate(R.layout.home_item, null);
        }
        return inflater.inflate(R.layout.home_item02, null);
    }

    @Override
    public void bindData(HomeAdapter.MyViewHolder myViewHolder, int position) {
        PoliceAlerts policeAlerts = getItem(position);
        myViewHolder.tv1.setText(policeAlerts.getContent());
        if (type == 1) {
            myViewHolder.tv2.setText(policeAlerts.getTime());
        }
        // The image URL is parsed into a Uri and the drawee view loads it.
        myViewHolder.iv1.setImageURI(Uri.parse(policeAlerts.getImageUrl()));
    }

    /**
     * This is an inner class, not static, so it can read the adapter's type field while building.
     */
    class MyViewHolder extends ViewHolder {

        SimpleDraweeView iv1;

        TextView tv1;
        TextView tv2;

        public MyViewHolder(View v) {
            super(v);
            iv1 = (SimpleDraweeView)v.findViewById(R.id.imageView1);
            if (type != 1) {
                ViewGroup.LayoutParams layoutParams = iv1.getLayoutParams();
                // The height follows a 500:200 ratio to the screen width; a 1080-pixel-wide screen
                // gives 1080 * 200 / 500 = 432 pixels.
                layoutParams.height = Config.get().getScreenWidth() * 200 / 500;
                iv1.setLayoutParams(layoutParams);
            }
            tv1 = (TextView)v.findViewById(R.id.tv_content);
            tv2 = (TextView)v.findViewById(R.id.tv_time);
        }

        public View getV() {
            return v;
        }
    }
}

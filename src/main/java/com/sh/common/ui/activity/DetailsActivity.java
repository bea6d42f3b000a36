/*
 * Shows one item's details. It reads "type" and "id" from the intent, titles the screen home_left
 * for type 1 or home_right otherwise, and requests DetailsProtocol with the id and the current
 * milliseconds. On success it fills the title, time, content and image from the PoliceAlerts
 * response; failures are only passed to the base class.
 */
package com.sh.common.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sh.common.R;
import com.sh.common.bean.PoliceAlerts;
import com.sh.common.http.J_ClientApi;
import com.sh.common.http.protocol.DetailsProtocol;
import com.sh.common.http.protocol.J_IProtocol;

public class DetailsActivity extends J_BaseAppCompatFragmentActivity {

    private SimpleDraweeView mSimpleDraweeView;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_time;
    int type = 0;
    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailsactivity);
        supprotToolbar();
        type = getIntent().getIntExtra("type", 0);
        // Null when the extra is absent; it is passed to DetailsProtocol as is.
        id = getIntent().getStringExtra("id");
        if (type == 1) {
            setTitle(R.string.home_left);
        } else {
            setTitle(R.string.home_right);
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.imageView1);

        // Sent after the views are found, so onSuccess can fill them.
        J_ClientApi.get().makeRequest(new DetailsProtocol(System.currentTimeMillis() + "", id).tag(this), this, J_ClientApi.ProtocolType.TEXT);

    }

    @Override
    public void onSuccess(J_IProtocol protocol, String ret) {
        super.onSuccess(protocol, ret);
        if (protocol instanceof DetailsProtocol) {
            DetailsProtocol mdp = (DetailsProtocol) protocol;
            PoliceAlerts mpa = mdp.getResponse();
            tv_title.setText(mpa.getTitle());
            Log.e("222222222", "onSuccess: " + tv_title.getText());
            tv_time.setText(mpa.getTime());
            tv_content.setText(mpa.getContent());
            // The image URL is parsed into a Uri, and the view loads it from there.
            mSimpleDraweeView.setImageURI(Uri.parse(mpa.getImageUrl()));

        }
    }

    /**
     * Adds nothing to the base handling; no error is shown on this screen.
     */
    @Override
    public void onFailed(J_IProtocol protocol, Exception ret) {
        super.onFailed(protocol, ret);
    }
}

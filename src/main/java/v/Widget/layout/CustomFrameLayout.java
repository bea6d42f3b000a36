/*
 * A frame layout that wraps page content with loading, error, empty and no-network states. It
 * inflates a layout into itself and looks up its parts in onFinishInflate. Callers then add
 * content to an inner container and switch states with onLoad, onSuccess and onException. A
 * connectivity receiver registered in onFinishInflate shows or hides the no-network text, and
 * onDestroy unregisters it. Taps on the error or empty text are passed to the onEventListener as
 * retry requests, while the no-network text opens Wi-Fi settings.
 */
package v.Widget.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.cj.R;

/**
 * 默认异常页面
 */
public class CustomFrameLayout extends FrameLayout {
    ViewGroup mParent;
    TextView mNetError;
    TextView mNetInfo;
    TextView mEmptyText;
    ProgressBar mProgressBar;

    onEventListener listener;

    /**
     * 监听网络的变化
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        private ConnectivityManager connectivityManager;
        private NetworkInfo info;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity is read fresh on each broadcast. A missing or unavailable active
            // network shows the no-network text, and any available network hides it.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    info.getTypeName();
                    mNetError.setVisibility(View.GONE);
                } else {
                    mNetError.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with this view as root, so its children join this frame. The
        // fields stay null until onFinishInflate runs, and every method below relies on that
        // having happened.
        LayoutInflater.from(context).inflate(R.layout.iparent, this);//填充布局
    }

    /**
     * Forces the no-network text on or off; the next connectivity broadcast can override this
     * setting.
     */
    public void notifyNetwork(boolean isOk) {
        mNetError.setVisibility(isOk ? GONE : VISIBLE);
    }

    public void setListener(onEventListener listener) {
        this.listener = listener;
    }


    public void addContentView(View child, ViewGroup.LayoutParams params) {
        // Content goes into the inner container rather than this frame, so the state methods can
        // hide or show it as one unit.
        mParent.addView(child, params);
    }

    public void addContentView(View child) {
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(child, p);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mParent = (ViewGroup) findViewById(R.id.parent);
        mNetError = (TextView) findViewById(R.id.net_error);
        mNetInfo = (TextView) findViewById(R.id.net_info);
        mEmptyText = (TextView) findViewById(R.id.empty_tx);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The no-network text starts the Wi-Fi settings screen from this view's context.
        mNetError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                getContext().startActivity(intent);
            }
        });
        // The error text and the empty text both trigger the same retry callback, and a tap does
        // nothing while no listener is set.
        mNetInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });

        mEmptyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        //注册 监听器
        getContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    /**
     * Pairs with the registration in onFinishInflate. Calling it twice, or before that
     * registration, makes unregisterReceiver throw IllegalArgumentException.
     */
    public void onDestroy() {
        getContext().unregisterReceiver(receiver);
    }

    /**
     * Hides the content and shows the progress bar. The error and empty texts keep whatever
     * visibility they already had.
     */
    public void onLoad() {
        mParent.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the content and hides the progress bar, error text and empty text. The no-network text
     * is left to the receiver and notifyNetwork.
     */
    public void onSuccess() {
        mParent.setVisibility(View.VISIBLE);
        mNetInfo.setVisibility(View.GONE);
        mEmptyText.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Swaps the content for the error text showing the throwable's message. The throwable must be
     * non-null; a null message leaves the text empty.
     */
    public void onException(Throwable throwable) {
        mParent.setVisibility(View.GONE);
        mEmptyText.setVisibility(View.GONE);
        mNetInfo.setVisibility(View.VISIBLE);
        mNetInfo.setText(throwable.getMessage());
        mProgressBar.setVisibility(View.GONE);
    }

    public interface onEventListener {
        public void onRetry();
    }
}

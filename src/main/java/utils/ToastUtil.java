/*
 * Singleton that shows at most one custom toast at a time. Every show method first cancels the
 * previous toast through dimissToast, then builds a new Toast around an inflated layout and puts
 * the text into its progress_message TextView. The long and short variants use toast_normal at the
 * default position. The showToast variants use toast with NO_GRAVITY and zero offsets, and some of
 * them add an icon above the text. The Throwable variant maps known network and encoding
 * exceptions to fixed string resources. The two showToast resource-id overloads ignore -1.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.conn.HttpHostConnectException;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.cj.R;
import org.cj.androidexception.EncodeMessageException;
import org.cj.androidexception.InternetErrorException;
import org.cj.androidexception.ServerErrorException;

public class ToastUtil {
    /**
     * Holds the last toast shown so the next call can cancel it instead of queueing behind it.
     */
    Toast toast;
    /**
     * volatile backs the double-checked locking in get(). The field is created eagerly, so the
     * lock is only taken if it has been set to null.
     */
    static volatile ToastUtil toastUtil = new ToastUtil();

    private ToastUtil() {
    }

    public static ToastUtil get() {
        if (toastUtil == null) {
            synchronized (ToastUtil.class) {
                if (toastUtil == null)
                    toastUtil = new ToastUtil();
            }
        }
        return toastUtil;
    }

    public void showLongToast(Context context, @StringRes int text) {
        // Unlike showToast(Context, int), there is no -1 check; getString throws for an unknown
        // id.
        showLongToast(context,context.getString(text));
    }

    public void showLongToast(Context context, String text) {
        dimissToast();
        toast = new Toast(context);
        // Inflated with a null parent, so the layout's root layout parameters are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_normal,null);
        TextView tvMessage = (TextView) view.findViewById(R.id.progress_message);
        tvMessage.setText(text);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public void showShortToast(Context context, @StringRes int text) {
        showShortToast(context,context.getString(text));
    }

    public void showShortToast(Context context, String text) {
        dimissToast();
        toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_normal,null);
        TextView tvMessage = (TextView) view.findViewById(R.id.progress_message);
        tvMessage.setText(text);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(Context context, String text) {
        dimissToast();
        toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast,null);
        toast.setView(view);
        TextView tvMessage = (TextView) view.findViewById(R.id.progress_message);
        tvMessage.setText(text);
        toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * e must not be null. InternetErrorException gets the network-error icon; every other type
     * gets the generic error icon.
     */
    public void showToast(Context context, Throwable e) {
        Drawable drawable;
        if (e instanceof InternetErrorException) {
            drawable = context.getResources().getDrawable(
                    R.drawable.ic_net_error);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.ic_error);
        }
        dimissToast();
        // An Activity is swapped for its application context, so the toast and its inflated view
        // refer to the application, not the screen.
        toast = new Toast((context instanceof Activity) ? context.getApplicationContext() : context);
        View view = LayoutInflater.from((context instanceof Activity) ? context.getApplicationContext() : context).inflate(R.layout.toast,null);
        toast.setView(view);
        TextView tvMessage = (TextView) view.findViewById(R.id.progress_message);
        // The first matching type wins, so a subclass placed after its parent type in this chain
        // would get the parent's text. The fallback shows e.getMessage(), and a null message shows
        // empty text.
        if (e instanceof ServerErrorException) {
            tvMessage.setText(((ServerErrorException) e).getCauseMsg());
        } else if (e instanceof ConnectTimeoutException) {
            tvMessage.setText(R.string.connect_server_timeout);
        } else if (e instanceof HttpResponseException) {
            tvMessage.setText(R.string.server_not_response);
        } else if (e instanceof ClientProtocolException) {
            tvMessage.setText(R.string.connect_server_error);
        } else if (e instanceof HttpHostConnectException) {
            tvMessage.setText(R.string.server_not_response);
        } else if (e instanceof SocketTimeoutException) {
            tvMessage.setText(R.string.socket_timeout);
        } else if (e instanceof UnsupportedEncodingException || e instanceof EncodeMessageException) {
            tvMessage.setText(R.string.UnsupportedEncodingException);
        } else {
            tvMessage.setText(e.getMessage());
        }
        // The icon sits above the text at its own intrinsic size.
        tvMessage.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
                null);
        toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * isgood picks ic_yeah for true and ic_error for false.
     */
    public void showToast(Context context, String text, boolean isgood) {
        dimissToast();
        toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast,null);
        toast.setView(view);
        TextView tvMessage = (TextView) view.findViewById(R.id.progress_message);
        tvMessage.setText(text);
        Drawable drawable = context.getResources().getDrawable(
                isgood ? R.drawable.ic_yeah : R.drawable.ic_error);
        tvMessage.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Can be called at any time; afterwards toast is null until the next show.
     */
    public void dimissToast() {
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
    }

    /**
     * -1 means "show nothing"; any other id is resolved and passed to the String overload.
     */
    public void showToast(Context context, int resid) {
        if (resid != -1) {
            String text = context.getString(resid);
            if (text != null) {
                showToast(context, text);
            }
        }
    }

    /**
     * Same -1 rule as above; the icon choice is passed on unchanged.
     */
    public void showToast(Context context, int resid, boolean isgood) {
        if (resid != -1) {
            String text = context.getString(resid);
            if (text != null) {
                showToast(context, text, isgood);
            }
        }
    }

}

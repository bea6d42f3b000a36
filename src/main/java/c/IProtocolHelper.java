/*
 * Sends protocol requests through the shared async HTTP client and turns their outcomes into calls
 * on one onProtocolCallback. execute shows a progress dialog, checks connectivity, then posts or
 * gets according to the protocol's method; without a network it skips the request and reports a
 * no-internet error through the handler instead. AsyncResponesHandler closes the dialog, parses
 * the body into the protocol on success and reports onSuccess, or routes failures through parseE
 * into onFailed. Session timeouts go to onRelogin rather than to a toast. Requests are bound to
 * mContext, so onDestroy can cancel all of them at once.
 */
package c;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.conn.HttpHostConnectException;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import m.http.AsyncHttpClientManager;
import m.http.HttpUtils;
import m.http.protocol.AbsProtocol;
import m.http.protocol.IProtocol;

import org.cj.R;
import org.cj.androidexception.EncodeMessageException;
import org.cj.androidexception.InternetErrorException;
import org.cj.androidexception.SessionTimeoutException;

import utils.LogUtil;
import utils.ProgressDialogUtil;
import utils.ToastUtil;

public class IProtocolHelper implements IHttpService {

    /**
     * Receives the success, failure and relogin events for requests sent by this helper; when it
     * is null, bodies are still parsed but nothing is reported.
     */
    onProtocolCallback mCallback;
    /**
     * Used for system services, string resources and toasts, and as the key under which requests
     * are grouped for cancellation; hideInputMethod needs it to be an Activity.
     */
    Context mContext;

    /**
     * 初始化网络辅助工具。
     *
     * @param callback 相应回调。
     */
    public IProtocolHelper(Context context, onProtocolCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * Cancels every request started with mContext, with true letting requests already running be
     * interrupted; it has the same effect as cancleRequest().
     */
    public void onDestroy() {
        AsyncHttpClientManager.get().getAsyncHttpClient()
                .cancelRequests(mContext, true);
    }

    public void cancleRequest() {
        AsyncHttpClientManager.get().getAsyncHttpClient()
                .cancelRequests(mContext, true);
    }

    /**
     * Cancels only the requests carrying the given tag, interrupting running ones too.
     */
    public void cancleRequest(Object tag) {
        AsyncHttpClientManager.get().getAsyncHttpClient()
                .cancelRequestsByTAG(tag, true);
    }

    public void hideInputMethod() {
        // Any failure here, such as mContext not being an Activity or no view having focus, is
        // swallowed so the request still goes out.
        try {
            InputMethodManager im = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus()
                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏键盘
        } catch (Exception e) {
        }
    }

    @Override
    public ResponseHandlerInterface getResponseHandler(IProtocol request) {
        return new AsyncResponesHandler(request);
    }

    @Override
    public void execute(IProtocol request, ResponseHandlerInterface responseHandlerInterface, int progressString, int errorTag) {
        // needToast and needProgress return the protocol itself, so both flags are set on request
        // before it is sent.
        execute(request.needToast(errorTag).needProgress(progressString), responseHandlerInterface);
    }

    void execute(final IProtocol request, ResponseHandlerInterface responseHandlerInterface) {
        // The dialog is built before the connectivity check, so each branch below either cancels
        // it or leaves closing it to the response handler.
        ProgressDialogUtil.get().cancleAble(request.isProgressCancleable()).buildProgressDialog(mContext, request.progress());
        LogUtil.HLog().i("http start");
        if (HttpUtils.isConnect(mContext)) {
            LogUtil.HLog().i(request.getRequestUrl());
            try {
                // Only AbsProtocol exposes method; any other IProtocol fails this cast and lands
                // in the catch, which shows the error as a toast and closes the dialog.
                AbsProtocol absProtocol = (AbsProtocol) request;
                switch (absProtocol.method) {
                    case POST:
                        // A null handler is replaced by a fresh AsyncResponesHandler bound to
                        // request, so results still reach mCallback.
                        AsyncHttpClientManager.get().getAsyncHttpClient().post(mContext,
                                request, responseHandlerInterface == null ? getResponseHandler(request) : responseHandlerInterface);
                        break;
                    case GET:
                        AsyncHttpClientManager.get().getAsyncHttpClient().get(mContext,
                                request, responseHandlerInterface == null ? getResponseHandler(request) : responseHandlerInterface);
                        break;
                }
            } catch (Exception e) {
                exception(e);
                ProgressDialogUtil.get().cancleProgressDialog();
            }
        } else {
            ProgressDialogUtil.get().cancleProgressDialog();
            // Offline, no request is made; the no-internet error is delivered only to
            // AsyncResponesHandler instances, so a handler of another type receives no call.
            if (responseHandlerInterface == null) {
                responseHandlerInterface = getResponseHandler(request);
            }
            if (responseHandlerInterface instanceof AsyncResponesHandler) {
                ((AsyncResponesHandler) responseHandlerInterface).onException(new InternetErrorException(mContext.getString(R.string.no_internet)));
            }
        }
    }

    /**
     * Same flow as execute, but it builds no progress dialog and hides the soft keyboard first;
     * its cancel calls close whatever dialog ProgressDialogUtil currently holds.
     */
    public void executeNoProgress(IProtocol request, ResponseHandlerInterface responseHandlerInterface, int errorTag) {
        request.needToast(errorTag);
        hideInputMethod();
        LogUtil.HLog().i("http start");
        if (HttpUtils.isConnect(mContext)) {
            LogUtil.HLog().i(request.getRequestUrl());
            try {
                AbsProtocol absProtocol = (AbsProtocol) request;
                switch (absProtocol.method) {
                    case POST:
                        AsyncHttpClientManager.get().getAsyncHttpClient().post(mContext,
                                request, responseHandlerInterface == null ? getResponseHandler(request) : responseHandlerInterface);
                        break;
                    case GET:
                        AsyncHttpClientManager.get().getAsyncHttpClient().get(mContext,
                                request, responseHandlerInterface == null ? getResponseHandler(request) : responseHandlerInterface);
                        break;
                }
            } catch (Exception e) {
                exception(e);
                ProgressDialogUtil.get().cancleProgressDialog();
            }
        } else {
            ProgressDialogUtil.get().cancleProgressDialog();
            if (responseHandlerInterface == null) {
                responseHandlerInterface = getResponseHandler(request);
            }
            if (responseHandlerInterface instanceof AsyncResponesHandler) {
                ((AsyncResponesHandler) responseHandlerInterface).onException(new InternetErrorException(mContext.getString(R.string.no_internet)));
            }
        }
    }

    /**
     * 请求网络错误时解析错误
     *
     * @param e 错误异常
     */
    public Throwable parseE(Throwable e) {
        // A session timeout triggers relogin and is returned unchanged, as are types not listed
        // here; each listed type becomes a plain Throwable holding a localized message.
        if (e instanceof SessionTimeoutException) {// session过期，需要重新 登录
            relogin(e);
        } else if (e instanceof ConnectTimeoutException) {// 服务器连接超时
            e = new Throwable(mContext.getString(R.string.connect_server_timeout));
        } else if (e instanceof HttpResponseException) {
            e = new Throwable(mContext.getString(R.string.server_not_response));
        } else if (e instanceof ClientProtocolException) {
            e = new Throwable(mContext.getString(R.string.connect_server_error));
        } else if (e instanceof HttpHostConnectException) {
            e = new Throwable(mContext.getString(R.string.server_not_response));
        } else if (e instanceof SocketTimeoutException) {// Exception在socket通讯的read方法中超过了设置超时时间引起
            e = new Throwable(mContext.getString(R.string.socket_timeout));
        } else if (e instanceof UnsupportedEncodingException || e instanceof EncodeMessageException) {
            e = new Throwable(mContext.getString(R.string.UnsupportedEncodingException));
        }
        return e;
    }

    /**
     * 错误提示。
     *
     * @param e 错误信息
     */
    public void exception(Throwable e) {
        // Session timeouts go only to relogin and show no toast; every other error is shown as a
        // toast.
        if (e instanceof SessionTimeoutException) {// session过期，需要重新 登录
            relogin(e);
            return;
        } else {
            ToastUtil.get().showToast(mContext, e);
        }
    }


    /**
     * Without a callback the relogin event is dropped.
     */
    public void relogin(Throwable e) {
        if (mCallback != null) {
            mCallback.onRelogin(e);
        }
    }

    /**
     * Implemented by the owner of this helper; its methods are called from AsyncResponesHandler
     * and from relogin.
     */
    public interface onProtocolCallback {

        /**
         * 成功后 代理对象
         *
         * @param result 解析后的结果对象。
         */
        void onSuccess(IProtocol result);

        /**
         * 失败后 对象 与 失败 内容
         */
        void onFailed(IProtocol result, Throwable e);

        /**
         * 重新 登录 错误
         *
         * @param e 异常
         */
        void onRelogin(Throwable e);
    }

    /**
     * 异步请求结果处理类。
     * <p>
     * 本框架的成功与失败的处理机制将在这里体现。如果项目有不同需求可根据实参 <b>throwable</b> 来处理不同的失败状态。
     * <p>
     * 开发者只需要在{@link #response}方法中对所请求到的返回结果进行解析。
     * 而<b>网络错误</b>和<b>协议错误</b>的时候只需要传递一个<code>throwable</code>即可。<br>
     * {@link #responseByException}则会在请求失败的时候被调用，参数<code>e</code>就是请求失败的异常信息。
     * <p>
     * 重写的方法的时候需要注意 <b>若想使用父类的方法，必须在重写方法中首先调用父类的方法。</b>
     */
    public class AsyncResponesHandler extends AsyncHttpResponseHandler {

        /**
         * Null when the handler was built with the no-argument constructor, which makes onParse
         * and onException do nothing unless they are overridden.
         */
        IProtocol protocol;

        public AsyncResponesHandler() {
            super();
        }

        public AsyncResponesHandler(IProtocol protocol) {
            super();
            this.protocol = protocol;
        }

        @Override
        public void onFailure(int code, Header[] headers, byte[] errorResponse, Throwable e) {
            // The dialog is closed before anything else, so it goes away even if logging or the
            // callback throws.
            ProgressDialogUtil.get().cancleProgressDialog();
            // errorResponse can be null, for example when no response arrived; the exception from
            // new String is swallowed so the failure is still reported.
            try {
                LogUtil.HLog().e(code + "-" + new String(errorResponse));
            } catch (Exception e1) {
            }
            LogUtil.HLog().e(e);
            onException(e);
        }

        @Override
        public void onSuccess(int code, Header[] headers, byte[] responseBody) {
            ProgressDialogUtil.get().cancleProgressDialog();
            try {
                // Decodes with the platform default charset; an exception from parsing or from the
                // success callback is passed to onException, so mCallback receives onFailed.
                onParse(new String(responseBody));
            } catch (Exception e) {
                LogUtil.HLog().w(e);
                onException(e);
            }
        }

        public void onParse(String string) throws Exception {
            if (protocol != null) {
                response(protocol, string);
            }
        }

        public void onException(Throwable throwable) {
            if (protocol != null) {
                responseByException(protocol, throwable);
            }
        }

        /**
         * 请求成功时处理相关的回调数据。具体的异常已被处理。
         *
         * @param protocol 协议类。
         * @param result   回调的字符串格式的数据。
         */
        public void response(IProtocol protocol, String result) throws Exception {
            LogUtil.HLog().i(protocol + "\n" + result);
            // If parse throws, mCallback.onSuccess is skipped and onSuccess(int, ...) reports the
            // exception as a failure.
            protocol.parse(result);
            if (mCallback != null) {
                mCallback.onSuccess(protocol);
            }
        }

        /**
         * 请求失败时处理相关的回调数据。具体的异常已被处理。
         *
         * @param protocol  协议类。
         * @param throwable 抛出的异常。
         */
        public void responseByException(IProtocol protocol, Throwable throwable) {
            if (mCallback != null) {
                // parseE runs here, so a SessionTimeoutException reaches both onRelogin and
                // onFailed, the latter with the original exception.
                mCallback.onFailed(protocol, parseE(throwable));
            }
        }

    }
}

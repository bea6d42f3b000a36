/*
 * Keeps a single, eagerly created AsyncHttpClient subclass for the process, handed out by get()
 * and getAsyncHttpClient(). Requests built from an IProtocol take their URL, headers, params or
 * raw body and content type from that protocol. The protocol is stored on the client so the
 * overridden sendRequest can tag the RequestHandle with it. Plain URL downloads clear that field
 * first, so their handles stay untagged.
 */
package m.http;

import android.content.Context;



import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.UnsupportedEncodingException;

import m.http.protocol.IProtocol;

import org.cj.androidexception.EncodeMessageException;

/**
 * Singleton: the constructor is private and the static block builds the only instance.
 */
public class AsyncHttpClientManager {
    static AsyncHttpClientManager manager;
    MyHttpClient client;

    public class MyHttpClient extends AsyncHttpClient {
        /**
         * Protocol of the latest post or get call on this client, cleared by download; sendRequest
         * reads it to tag the returned handle.
         */
        IProtocol mIProtocol;

        /**
         * Clearing the protocol first makes sendRequest skip tagging, so a download never inherits
         * the tag of an earlier post or get.
         */
        public void download(Context context, String url, ResponseHandlerInterface responseHandler) {
            mIProtocol = null;
            get(context, url, responseHandler);
        }

        /**
         * Wraps raw bytes as the request body; if construction throws, the exception is swallowed
         * and null is returned.
         */
        public HttpEntity getRequestEntity(byte[] requestData) {
            ByteArrayEntity entity = null;
            try {
                entity = new ByteArrayEntity(requestData);
            } catch (Exception ex) {
            }
            return entity;
        }


        /**
         * Reads mIProtocol, which the post or get that led to this call set before delegating to
         * the library.
         */
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            RequestHandle result = super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
            // plain downloads carry no protocol, so they get no tag
            if (mIProtocol != null) {
                result.setTag(mIProtocol.tag());
            }
            return result;
        }

        /**
         * Raw bytes from the protocol take priority as the body. Its params are sent only when
         * getRequestData returns null, and both paths use the protocol's content type.
         */
        public void post(Context context, IProtocol p, ResponseHandlerInterface responseHandler)
                throws UnsupportedEncodingException, EncodeMessageException {
            byte[] data = p.getRequestData();
            // Must be set before the inner post, because sendRequest reads it to tag the handle.
            mIProtocol = p;
            if (data != null) {
                post(context, p.getRequestUrl(), p.getHeaders(), getRequestEntity(data), mIProtocol.http_header_content_type(), responseHandler);
            } else {
                post(context, p.getRequestUrl(), p.getHeaders(), p.getParams(), mIProtocol.http_header_content_type(), responseHandler);
            }
        }

        /**
         * Follows the same tagging path as post, with URL, headers and params taken from the
         * protocol.
         */
        public void get(Context context, IProtocol p, ResponseHandlerInterface responseHandler) {
            mIProtocol = p;
            get(context, p.getRequestUrl(), p.getHeaders(), p.getParams(), responseHandler);
        }
    }

    private AsyncHttpClientManager() {
        client = new MyHttpClient();
    }

    public static AsyncHttpClientManager get() {
        return manager;
    }

    static {
        manager = new AsyncHttpClientManager();
    }

    /**
     * Reapplies settings on every call: a 5000 ms timeout, 20 connections, and one retry with 5000
     * ms between attempts. It also sets the library's default SSL socket factory.
     */
    public MyHttpClient getAsyncHttpClient() {
        client.setTimeout(5000);
        client.setMaxConnections(20);
        client.setMaxRetriesAndTimeout(1, 5000);
        client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        return client;
    }
}

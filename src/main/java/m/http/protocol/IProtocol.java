/*
 * Combines the request side of a call (URL, params, headers, the deprecated raw body methods,
 * toast and progress settings) with the IParser response side, so one object both describes a
 * request and parses its reply. Setters return IProtocol so calls can be chained.
 */
package m.http.protocol;

import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import m.http.parser.IParser;

import org.cj.androidexception.EncodeMessageException;

public interface IProtocol<T, I> extends IParser<T, I> {

    /**
     * NEED_TOAST and NEED_PROGRESS are both 0, and the NEEDNT values are both -1, so the toast and
     * progress constants are interchangeable in value.
     */
    public static final int NEED_TOAST = 0;

    public static final int NEED_PROGRESS = 0;

    public static final int NEEDNT_TOAST = -1;

    public static final int NEEDNT_PROGRESS = -1;


    String getRequestUrl();

    @Deprecated
    String getRequestXML();

    @Deprecated
    byte[] getUploadFileData();

    @Deprecated
    byte[] getRequestData() throws UnsupportedEncodingException, EncodeMessageException;

    RequestParams getParams();

    void addHeader(String key, String value);

    Header[] getHeaders();

    IProtocol tag(Object object);

    IProtocol canProgressCancle(boolean able);

    boolean isProgressCancleable();

    Object tag();

    String http_header_content_type();

    boolean toast();

    IProtocol needToast(int res);

    IProtocol needProgress(int res);

    boolean progress();

}

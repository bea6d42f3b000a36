/*
 * Base for request/response protocols. It keeps per-request settings (tag object, toast and
 * progress flags, cancel flag, extra headers) behind chainable setters. It also builds the request
 * URL and the optional raw body, and holds the recode and error fields that the parser subclasses
 * fill in. Subclasses supply the sub-URL, content types, params and content handling.
 */
package m.http.protocol;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.cj.androidexception.EncodeMessageException;
import com.sh.common.config.Config;

import utils.LogUtil;

public abstract class AbsProtocol<T, I> implements IProtocol<T, I> {

    /**
     * Static, so one value is shared by every protocol instance, and changing it affects all
     * requests.
     */
    public static Method method = Method.POST;

    public String recode;

    public String error;

    /**
     * Caller object set and read through the two tag methods; nothing here inspects it.
     */
    Object mObject;

    /**
     * Holds whatever int needToast was given. Only NEED_TOAST (0) makes toast() return true, so
     * any other value turns toasts off. The progress flag works the same way.
     */
    private int mNeedToastFlag = NEED_TOAST;

    private int mNeedProgresFlag = NEED_PROGRESS;

    /**
     * addHeader only appends, so repeated keys are kept and returned as separate headers in
     * insertion order.
     */
    List<Header> headers = new ArrayList<>();

    boolean mCancleAble = false;

    protected abstract String getSubUrl();

    protected  LogUtil logUtil = LogUtil.HLog();

    @Override
    public IProtocol tag(Object object){
        mObject = object;
        return this;
    }

    @Override
    public IProtocol canProgressCancle(boolean able) {
        mCancleAble = able;
        return this;
    };

    @Override
    public boolean isProgressCancleable() {
        return mCancleAble;
    };

    @Override
    public Object tag() {
        return mObject;
    }

    @Override
    public byte[] getRequestData() throws UnsupportedEncodingException, EncodeMessageException {
        try {
            String requestXml = getRequestXML();
            // Without XML there is no body at all, even if getUploadFileData would return bytes.
            if (requestXml == null) {
                return null;
            }
            byte[] xmlData = requestXml.getBytes("utf-8");
            byte[] fileData = getUploadFileData();
            byte[] requestData = null;
            if (fileData != null) {
                // The file bytes follow the XML bytes directly: for 10 XML bytes and 5 file bytes
                // the array is 15 long, and the file starts at offset 10.
                requestData = new byte[xmlData.length + fileData.length];
                System.arraycopy(xmlData, 0, requestData, 0, xmlData.length);
                System.arraycopy(fileData, 0, requestData, xmlData.length,
                        fileData.length);
            } else {
                return xmlData;
            }
            return requestData;
        }catch (Exception e) {
            logUtil.e(e);
            throw new EncodeMessageException(e.getMessage());
        }

    }

    @Override
    public void addHeader(String key, String value) {
        headers.add(new BasicHeader(key, value));
    }

    @Override
    public Header[] getHeaders() {
        for(Header h:headers){
            logUtil.i(h.getName() + " = "+ h.getValue());
        }
        // toArray builds a fresh array on each call, so changes to the returned array do not touch
        // the stored list.
        return headers.toArray(new Header[headers.size()]);
    }

    @Override
    public abstract String http_header_content_type();

    public abstract String contentType();

    @Override
    public byte[] getUploadFileData() {
        return null;
    }

    @Override
    public String getRequestUrl(){
        // The two strings are joined without a separator, so any slash between them has to come
        // from one of them.
        return Config.get().getServer() +  getSubUrl();
    }

    /**
     * 请求的xml数据，默认返回null
     *
     * @return 返回根节点字符
     */
    @Override
    public String getRequestXML() {
       return null;
    };

    public enum Method {
        POST, GET,
    }

    public enum ContentType {
        XML, JSON,
    }


    @Override
    public boolean equals(Object o) {
        boolean b = false;
        if(o instanceof AbsProtocol){
            assert o instanceof AbsProtocol : false;
            AbsProtocol ap = (AbsProtocol)o;
            // Equality depends only on the concrete class name, so two instances of one protocol
            // class compare equal whatever their state. List contains or remove on protocols
            // therefore matches by type.
            b = ap.getClass().getName().equals(getClass().getName());
        }
        return b;
    }

    @Override
    public boolean toast() {
        return  mNeedToastFlag == NEED_TOAST;
    }

    @Override
    public IProtocol needToast(int res) {
       mNeedToastFlag = res;
        return this;
    }

    @Override
    public IProtocol needProgress(int res) {
        mNeedProgresFlag = res;
        return this;
    }

    @Override
    public boolean progress() {
        return mNeedProgresFlag == NEED_PROGRESS;
    }

}

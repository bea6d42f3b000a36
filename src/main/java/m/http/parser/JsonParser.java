/*
 * Parses a JSON response object and splits it on the _Status.RECORD field. The success code hands
 * the object to the subclass's parseContent. Every other code goes to parseResponseError, which
 * stores the _Status.DES text in error and throws ServerErrorException.
 */
package m.http.parser;

import m.http._Status;
import m.http.protocol.AbsProtocol;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.androidexception.SessionTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析Json的父类
 */
public abstract class JsonParser extends AbsProtocol<JSONObject, String> {

    @Override
    public JsonParser parse(String response) throws Exception {
        JSONObject o = new JSONObject(response);
        // getString throws JSONException when the field is missing, so a response without a code
        // reaches neither handler.
        recode = o.getString(_Status.RECORD);
        if (recode.equals(_Status.SUCCESS)) {
            parseContent(o);
        } else {
            parseResponseError(o);
        }
        return this;
    }

    @Override
    public void parseResponseError(JSONObject jsonObject) throws DecodeMessageException, ServerErrorException, JSONException {
        error = jsonObject.getString(_Status.DES);
        throw new ServerErrorException(error, 1);
    }

    /**
     * parse never calls this, so a timeout code is reported as a server error.
     */
    @Override
    public void parseResponseTimeout(JSONObject jsonObject) throws SessionTimeoutException {

    }

}

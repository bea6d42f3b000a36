/*
 * Streams a UTF-8 XML response through an XmlPull parser event by event instead of building a
 * tree. The RESP start tag sets recode from its _Status.RECORD attribute, and each start tag is
 * then routed by that code. On success, or a code listed in _Status.STATUS, both parseContent and
 * the subclass's parseStartTag see the tag. On the error or timeout code, the matching handler
 * waits for the DES tag and throws, and any other code fails at once. End tags go to parseEndTag,
 * which does nothing unless overridden.
 */
package m.http.parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import m.http._Status;
import m.http.protocol.AbsProtocol;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.androidexception.SessionTimeoutException;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlPullParser extends AbsProtocol<org.xmlpull.v1.XmlPullParser, String> {

    /**
     * 遇到开始标签且返回结果成功时调用，由子类实现具体解析
     * @throws IOException
     * @throws XmlPullParserException
     */
    public abstract void parseStartTag(org.xmlpull.v1.XmlPullParser x) throws IOException, XmlPullParserException;


    /**
     * 遇到结束标签时调用，默认不做处理
     * @param x
     */
    public void parseEndTag(org.xmlpull.v1.XmlPullParser x) {}


    @Override
    public XmlPullParser parse(String response) throws Exception {
        InputStream inputstream = new ByteArrayInputStream(response.getBytes("utf-8"));
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        org.xmlpull.v1.XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(inputstream, "UTF-8");
        // Advances past START_DOCUMENT so that the first event examined is normally the root start
        // tag.
        xmlPullParser.next();
        int eventcode = xmlPullParser.getEventType();
        while (eventcode != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
            switch (eventcode) {
                case org.xmlpull.v1.XmlPullParser.START_TAG:
                    String tag = xmlPullParser.getName();
                    // Only the RESP tag assigns recode, but the check below runs for every start
                    // tag, so tags nested inside RESP are routed by the code read there.
                    if (tag.equals(_Status.RESP)) {
                        recode = xmlPullParser.getAttributeValue(null, _Status.RECORD);
                    }
                    if (_Status.SUCCESS.equals(recode) || _Status.STATUS.indexOf(recode) != -1) {
                        // Both hooks share one parser object, so if parseContent consumes events,
                        // parseStartTag sees the advanced position.
                        parseContent(xmlPullParser);
                        parseStartTag(xmlPullParser);
                    } else if (_Status.ERROR.equals(recode)) {
                        parseResponseError(xmlPullParser);
                    } else if (_Status.TIMEOUT.equals(recode)) {
                        parseResponseTimeout(xmlPullParser);
                    } else {
                        throw new DecodeMessageException("解析错误");
                    }
                    break;
                case org.xmlpull.v1.XmlPullParser.END_TAG:
                    parseEndTag(xmlPullParser);
                    break;
            }
            // Handlers such as nextText move the parser themselves, so this call continues from
            // wherever they left it.
            eventcode = xmlPullParser.next();
        }


        return this;
    }

    @Override
    public void parseResponseTimeout(org.xmlpull.v1.XmlPullParser xmlPullParser) throws SessionTimeoutException {
        // Start tags other than DES are ignored, so the loop keeps going until the description tag
        // arrives.
        if (xmlPullParser.getName().equals(_Status.DES)) {
            String msg = "";
            try {
                msg = xmlPullParser.nextText();
            } catch (Exception e) {
                throw new SessionTimeoutException(msg.equals("")?"session time out,try relogin":msg, 0);
            } finally {
                // This finally throws whatever happens, so reaching the DES tag always ends
                // parsing with SessionTimeoutException, carrying the text or the default relogin
                // message.
                throw new SessionTimeoutException(msg.equals("")?"session time out,try relogin":msg, 0);
            }

        }
    }

    @Override
    public void parseResponseError(org.xmlpull.v1.XmlPullParser xmlPullParser) throws DecodeMessageException, ServerErrorException {
        if (xmlPullParser.getName().equals(_Status.DES)) {
            try {
                // nextText reads the element's text and leaves the parser on its end tag; a read
                // failure becomes DecodeMessageException.
                error = xmlPullParser.nextText();
            } catch (Exception e) {
                throw new DecodeMessageException(e.getMessage());
            }
            throw new ServerErrorException(error, 1);
        }
    }
}

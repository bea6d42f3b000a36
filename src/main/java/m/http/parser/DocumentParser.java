/*
 * Parses a UTF-8 XML response string into a DOM tree and routes on the root element's
 * _Status.RECORD attribute. The error code goes to parseResponseError and the timeout code to
 * parseResponseTimeout. The success code, or any code found in _Status.STATUS, goes to the
 * subclass's parseContent, and any other code fails. The code is kept in the inherited recode
 * field, and parse returns this so callers can read recode and error afterwards. Both handlers
 * here end by throwing, so parse returns normally only on the content path.
 */
package m.http.parser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import m.http._Status;
import m.http.protocol.AbsProtocol;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.androidexception.SessionTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 这个类是解析Document数据的父类
 */
public abstract class DocumentParser extends AbsProtocol<Element, String>{


    @Override
    public DocumentParser parse(String response) throws Exception {

        try {
            InputStream inputstream = new ByteArrayInputStream(response.getBytes("utf-8"));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 禁止DOCTYPE声明，防止外部实体注入；不支持该特性的解析器忽略
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(inputstream);
            Element element = document.getDocumentElement();
            // getAttribute yields an empty string rather than null when the attribute is absent,
            // so the equals calls below are never made on null.
            recode = element.getAttribute(_Status.RECORD);
            if (recode.equals(_Status.ERROR)) {
                parseResponseError(element);
            } else if (recode.equals(_Status.TIMEOUT)) {
                parseResponseTimeout(element);
            } else if (recode.equals(_Status.SUCCESS) || _Status.STATUS.indexOf(recode) != -1) {
                parseContent(element);
            } else {
                throw new DecodeMessageException("decode error");
            }
        } catch (DecodeMessageException e) {
            throw new DecodeMessageException("decode error:" + e.getMessage());
        }

      return this;
    }

    @Override
    public void parseResponseTimeout(Element element) throws SessionTimeoutException {
        // Starts empty so that either throw below falls back to the default relogin message when
        // no description text was read.
        String msg = "";
        try {
            NodeList nodeList = element.getElementsByTagName(_Status.DES);
            if (nodeList.getLength() > 0) {
                Node node = nodeList.item(0);
                 msg = node.getTextContent();
            }
        } catch (Exception e) {
           throw new SessionTimeoutException(msg.equals("")?"session time out,try relogin":msg, 0);
         } finally {
           // This finally throws unconditionally, so the method always ends in
           // SessionTimeoutException, even when the description was read without error.
           throw new SessionTimeoutException(msg.equals("")?"session time out,try relogin":msg, 0);
        }
    }

    @Override
    public void parseResponseError(Element element) throws DecodeMessageException, ServerErrorException {
        try {
            // item(0) is null when no description element exists, so getTextContent then throws
            // and the catch reports it as DecodeMessageException instead of a server error.
            Node node =element.getElementsByTagName(_Status.DES).item(0);
            error = node.getTextContent();
        } catch (Exception e) {
            throw new DecodeMessageException(e.getMessage());
        }
        // Reached only after the description text has been stored in error, which becomes the
        // exception message.
        throw new ServerErrorException(error, 1);
    }
}

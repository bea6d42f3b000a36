/*
 * Gives framework tests a local HTTP server whose response body, status code and delay each test
 * can set, and which records the method, query and body of the last request it handled. The test
 * then compares those recorded values with what the protocols sent. A test builds a `Screen`
 * activity, runs one of the `Json`, `Doc` or `Xml` protocols through it, and reads the callbacks
 * that `Screen` collects in `got`. The server and its settings are static, so every subclass
 * shares them, and `reset` restores the defaults before each test.
 */
package c;

import com.loopj.android.http.RequestParams;
import com.sh.common.AppTest;
import com.sun.net.httpserver.HttpServer;

import org.cj.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.w3c.dom.Element;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Executors;

import c.Activity.BaseAppCompatFragmentActivity;
import m.http.parser.DocumentParser;
import m.http.parser.JsonParser;
import m.http.parser.XmlPullParser;
import m.http.protocol.IProtocol;

/** Framework tests: a local HTTP server that answers what the test set and records the request; a screen and protocols built on the framework. */
public abstract class FwTest extends AppTest {
    static HttpServer http;
    /**
     * The handler runs on the server's pool threads while the test reads these fields on its own
     * thread, so `volatile` makes each write visible across threads.
     */
    static volatile String answer = "", method, body, query;
    static volatile int code = 200, delay;

    @BeforeClass
    public static void startHttp() throws Exception {
        if (http == null) {
            // Port 0 lets the system choose a free port; the real port is read back from
            // `getAddress()` when `api.host` is built.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.setExecutor(Executors.newCachedThreadPool());
            http.createContext("/", x -> {
                method = x.getRequestMethod();
                query = x.getRequestURI().getQuery();
                // The `\A` delimiter makes one token of the whole stream, so `next()` returns the
                // full body; an empty body has no token, and `body` becomes "".
                Scanner s = new Scanner(x.getRequestBody(), "UTF-8").useDelimiter("\\A");
                body = s.hasNext() ? s.next() : "";
                try {
                    // A nonzero `delay` keeps a request in flight long enough for a test to cancel
                    // it before the answer arrives.
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                }
                byte[] b = answer.getBytes("UTF-8");
                // The length given here must equal the number of bytes written below, so it is
                // taken from the UTF-8 encoding and not from the string's length.
                x.sendResponseHeaders(code, b.length);
                x.getResponseBody().write(b);
                x.close();
            });
            http.start();
        }
        // JUnit runs `AppTest.startServer` before this subclass method, so this line replaces the
        // API server's address with the local server's for every class built on this one.
        System.setProperty("api.host", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
    }

    @Before
    public void reset() {
        // The server fields are static and outlive each test, so any answer, status or delay left
        // by the previous test would otherwise leak into the next one.
        answer = "";
        code = 200;
        delay = 0;
    }

    static Screen screen() {
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    /**
     * A minimal activity on the base screen that records each success (the protocol), each failure
     * (the throwable) and each retry ("retry") in `got`, in order, and counts relogins.
     */
    public static class Screen extends BaseAppCompatFragmentActivity {
        public final List<Object> got = new ArrayList<>();
        int relogins;

        public int setContentView() {
            return R.layout.toast;
        }

        public int getTitleResourceId() {
            return R.string.app_name;
        }

        public void onSuccess(IProtocol p) {
            super.onSuccess(p);
            got.add(p);
        }

        public void onFailed(IProtocol p, Throwable e) {
            super.onFailed(p, e);
            got.add(e);
        }

        /**
         * Does not call super, so a retry is only recorded and no request is sent again.
         */
        public void onRetry() {
            got.add("retry");
        }

        public void onRelogin(Throwable e) {
            relogins++;
            super.onRelogin(e);
        }
    }

    /**
     * A separate class gives the app's screen registry a second key, because the registry is keyed
     * by class name.
     */
    public static class Other extends Screen {
    }

    public static class Json extends JsonParser {
        String name;

        protected String getSubUrl() {
            return "json";
        }

        /**
         * Sent as a form, so the server records the body as "q=1" for a POST.
         */
        public String http_header_content_type() {
            return "application/x-www-form-urlencoded";
        }

        public String contentType() {
            return "json";
        }

        public RequestParams getParams() {
            return new RequestParams("q", "1");
        }

        public void parseContent(JSONObject o) throws Exception {
            name = o.optString("name");
        }
    }

    public static class Doc extends DocumentParser {
        String name;

        protected String getSubUrl() {
            return "doc";
        }

        public String http_header_content_type() {
            return "text/xml";
        }

        public String contentType() {
            return "xml";
        }

        /**
         * The tests expect this string as the POST body, since `getParams` returns null here.
         */
        public String getRequestXML() {
            return "<req/>";
        }

        public RequestParams getParams() {
            return null;
        }

        public void parseContent(Element e) {
            name = e.getTextContent();
        }
    }

    public static class Xml extends XmlPullParser {
        String name;

        protected String getSubUrl() {
            return "xml";
        }

        public String http_header_content_type() {
            // With no content-type header, the tests send this protocol as a GET, and `q=1`
            // arrives as the query.
            return null;
        }

        public String contentType() {
            return "xml";
        }

        public RequestParams getParams() {
            return new RequestParams("q", "1");
        }

        public void parseContent(org.xmlpull.v1.XmlPullParser x) {
        }

        /**
         * Keeps only the text of a `name` element; `parseContent` is left empty.
         */
        public void parseStartTag(org.xmlpull.v1.XmlPullParser x) throws java.io.IOException, org.xmlpull.v1.XmlPullParserException {
            if ("name".equals(x.getName())) {
                name = x.nextText();
            }
        }
    }
}

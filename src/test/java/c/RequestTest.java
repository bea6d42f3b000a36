/*
 * Sends each test protocol through a `Screen`, a fragment or the screen's protocol helper to the
 * local server from `FwTest`, then checks which callback fired and what the views, dialogs and
 * toasts show. `run` is the shared path for requests with a progress dialog. It waits on the main
 * looper until `got` fills, then takes that entry out. The last test calls `parse` directly, with
 * no network, and checks which exception each status code in an answer produces.
 */
package c;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sh.common.ui.activity.J_Launcher;

import cz.msebera.android.httpclient.Header;

import org.cj.R;
import org.cj.androidexception.ServerErrorException;
import org.cj.androidexception.SessionTimeoutException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import m.http.AsyncHttpClientManager;
import m.http.protocol.AbsProtocol;
import m.http.protocol.IProtocol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Requests through the base screen, a fragment and IProtocolHelper against the local server. */
public class RequestTest extends FwTest {
    Screen screen;

    @Before
    public void open() {
        screen = screen();
    }

    /** Runs a request with the progress dialog and returns what reached the screen. */
    Object run(IProtocol p) throws Exception {
        // With `NEED_PROGRESS` the dialog must already be showing when `execute` returns, before
        // any answer has come back.
        screen.execute(p, null, IProtocol.NEED_PROGRESS);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        waitFor(() -> !screen.got.isEmpty());
        assertFalse(d.isShowing());
        // Removing the entry leaves `got` empty, so the wait in the next `run` call does not end
        // early on an old result.
        return screen.got.remove(0);
    }

    String text(int id) {
        View v = screen.findViewById(id);
        // Returns null when the view is hidden, so a test can use one call to check both the text
        // and whether it is visible.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    @Test
    public void goodAnswersOfEachParserReachOnSuccessAndTheContent() throws Exception {
        // The content frame stays hidden until the first success, which shows it and hides the
        // progress bar.
        assertEquals(View.GONE, screen.findViewById(R.id.parent).getVisibility());
        Json json = new Json();
        answer = "{\"rc\":\"0\",\"name\":\"j\"}";
        assertSame(json, run(json));
        assertEquals("POST q=1 j", method + " " + body + " " + json.name);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.parent).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        Doc doc = new Doc();
        answer = "<r rc=\"0\"><name>d</name></r>";
        assertSame(doc, run(doc));
        assertEquals("POST <req/> d", method + " " + body + " " + doc.name);
        Xml xml = new Xml();
        answer = "<resp rc=\"0\"><name>x</name></resp>";
        // `AbsProtocol.method` is static, so `finally` puts POST back, even when the assertion
        // fails, to keep later tests from sending GET.
        AbsProtocol.method = AbsProtocol.Method.GET;
        try {
            assertSame(xml, run(xml));
        } finally {
            AbsProtocol.method = AbsProtocol.Method.POST;
        }
        assertEquals("GET q=1 x", method + " " + query + " " + xml.name);
    }

    @Test
    public void failuresReachOnFailedAndTheErrorView() throws Exception {
        // HTTP 200 with an `rc` of 400 becomes a `ServerErrorException`; its `dec` text "bad" is
        // shown in `net_info` and the content frame stays hidden.
        answer = "{\"rc\":\"400\",\"dec\":\"bad\"}";
        assertTrue(run(new Json()) instanceof ServerErrorException);
        assertEquals("bad", text(R.id.net_info));
        assertNull(text(R.id.parent));
        // A plain HTTP 500 with an empty body shows the `server_not_response` text instead.
        code = 500;
        run(new Json());
        assertEquals(screen.getString(R.string.server_not_response), text(R.id.net_info));
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request never starts, so the test neither shows a dialog nor
        // waits for a callback; the `no_internet` text appears at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.execute(new Json(), null, IProtocol.NEED_PROGRESS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.no_internet), text(R.id.net_info));
    }

    @Test
    public void sessionTimeoutAsksToLogInAgain() throws Exception {
        // `rc` 100 in a `Doc` answer becomes a `SessionTimeoutException`; `net_info` stays hidden
        // and `onRelogin` runs exactly once.
        answer = "<r rc=\"100\"><dec>expired</dec></r>";
        assertTrue(run(new Doc()) instanceof SessionTimeoutException);
        assertNull(text(R.id.net_info));
        assertEquals(1, screen.relogins);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.session_timeout_relogin), shadowOf(d).getMessage());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the work posted by the button click finish the screen and
        // start `J_Launcher` before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(J_Launcher.class.getName(), shadowOf(screen.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelByTagAndByContextDropsTheAnswer() throws Exception {
        answer = "{\"rc\":\"0\"}";
        // At 300 ms every answer is still pending when the cancels run right after `execute`.
        delay = 300;
        Json kept = new Json();
        screen.execute(new Json().tag("t"), null, IProtocol.NEEDNT_PROGRESS);
        // A download on the same shared client, using the screen as context, gives a request that
        // the tag cancel must leave alone.
        AsyncHttpClientManager.get().getAsyncHttpClient().download(screen, System.getProperty("api.host"), new AsyncHttpResponseHandler() {
            public void onSuccess(int c, Header[] h, byte[] b) {
                screen.got.add("file");
            }

            public void onFailure(int c, Header[] h, byte[] b, Throwable e) {
            }
        });
        screen.execute(kept, null, IProtocol.NEEDNT_PROGRESS);
        screen.getIProtocolHelper().cancleRequest("t");
        // Only `kept` and the download ("file") may arrive; the request tagged "t" was dropped.
        waitFor(() -> screen.got.size() == 2);
        screen.execute(new Json(), null, IProtocol.NEEDNT_PROGRESS);
        screen.cancleRequest();
        // 500 ms is longer than the 300 ms delay, so an answer that had not been dropped would
        // have reached `got` by now.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.got.size());
        assertTrue(screen.got.contains(kept) && screen.got.contains("file"));
    }

    /**
     * Records only the last success; failures use the fragment's default handling, which the test
     * expects to show as a toast.
     */
    public static class Frag extends c.Fragment.IFragment {
        Object got;
        int relogins;

        public void onSuccess(IProtocol p) {
            got = p;
        }

        public void onRelogin(Throwable e) {
            relogins++;
            super.onRelogin(e);
        }
    }

    @Test
    public void fragmentRequestsReachTheFragment() throws Exception {
        Frag f = new Frag();
        // `commitNow` attaches the fragment at once, so it can send requests on the next line.
        screen.getSupportFragmentManager().beginTransaction().add(f, "f").commitNow();
        Json json = new Json();
        answer = "{\"rc\":\"0\"}";
        f.execute(json, null, IProtocol.NEEDNT_PROGRESS);
        waitFor(() -> f.got == json);
        answer = "{\"rc\":\"400\",\"dec\":\"no\"}";
        f.execute(new Json(), null, IProtocol.NEEDNT_PROGRESS);
        // The `dec` value "no" is read from the `progress_message` view inside the toast's own
        // layout.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("no", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.progress_message)).getText().toString());
        // An empty `r` element with `rc` 100 is enough to show the relogin dialog and call
        // `onRelogin`.
        answer = "<r rc=\"100\"/>";
        f.execute(new Doc(), null, IProtocol.NEEDNT_PROGRESS);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(1, f.relogins);
    }

    @Test
    public void parsersTakeEachStatusBranch() {
        Doc doc = new Doc();
        Xml xml = new Xml();
        // Triples of protocol, raw answer and the expected start of "ExceptionName:message" ("ok"
        // when `parse` returns). The `Doc` cases cover `rc` 200, 400 with and without `dec`, 100
        // with and without `dec`, 7, 20 and no `rc`. For `Xml`, `rc` 1 succeeds and 7 and 20 fail
        // to decode. For `Json`, `rc` 100 gives a `ServerErrorException`, not a timeout, and an
        // empty object gives a `JSONException`.
        Object[] cases = {doc, "<resp rc='200'><name>n</name></resp>", "ok",
                new Doc(), "<resp rc='400'><dec>bad</dec></resp>", "ServerErrorException:bad",
                new Doc(), "<resp rc='400'/>", "DecodeMessageException:decode error:",
                new Doc(), "<resp rc='100'><dec>gone</dec></resp>", "SessionTimeoutException:gone",
                new Doc(), "<resp rc='100'/>", "SessionTimeoutException:session time out,try relogin",
                new Doc(), "<resp rc='7'/>", "DecodeMessageException:decode error:decode error",
                new Doc(), "<resp rc='20'/>", "DecodeMessageException:decode error:decode error",
                new Doc(), "<resp/>", "DecodeMessageException:decode error:decode error",
                xml, "<resp rc='1'><name>n</name></resp>", "ok",
                new Xml(), "<resp rc='400'><dec>bad</dec></resp>", "ServerErrorException:bad",
                new Xml(), "<resp rc='100'><dec>gone</dec></resp>", "SessionTimeoutException:gone",
                new Xml(), "<resp rc='7'/>", "DecodeMessageException:解析错误",
                new Xml(), "<resp rc='20'/>", "DecodeMessageException:解析错误",
                new Json(), "{rc:'100',dec:'gone'}", "ServerErrorException:gone",
                new Json(), "{}", "JSONException:"};
        for (int i = 0; i < cases.length; i += 3) {
            String got;
            try {
                ((IProtocol) cases[i]).parse(cases[i + 1]);
                got = "ok";
            } catch (Exception e) {
                got = e.getClass().getSimpleName() + ":" + e.getMessage();
            }
            // `startsWith` lets the expected text stop short of the full message, as the
            // "JSONException:" case does.
            assertTrue(got, got.startsWith((String) cases[i + 2]));
        }
        // `doc` and `xml` are the only instances kept from the successful cases, so they show that
        // a good answer also filled `name`.
        assertEquals("n n", doc.name + " " + xml.name);
    }
}

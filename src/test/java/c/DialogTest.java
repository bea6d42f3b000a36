/*
 * Robolectric tests of the framework's user feedback. They cover the messages and toasts for
 * failures, the DialogUtil confirm forms, the shared progress dialog tied to a request, and global
 * dialogs hosted by the top screen. Each test gets a Screen from screen() and inspects the latest
 * dialog or toast through Robolectric shadows. The progress test sets answer and delay before
 * executing a request, so the request is still pending when its dialog is cancelled.
 */
package c;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.conn.HttpHostConnectException;

import org.cj.R;
import org.cj.androidexception.EncodeMessageException;
import org.cj.androidexception.InternetErrorException;
import org.cj.androidexception.ServerErrorException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;
import java.util.Collections;

import m.http.protocol.IProtocol;
import utils.DialogUtil;
import utils.GlobalDialogUtil;
import utils.ProgressDialogUtil;
import utils.ToastUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Dialogs, progress dialog and toasts of the framework. */
public class DialogTest extends FwTest {

    /**
     * Runs the main looper's queued tasks, so posted work takes effect before the assertions that
     * follow.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the latest toast's text and that its top drawable came from icon;
     * getCompoundDrawables orders left, top, right, bottom, so index 1 is top.
     */
    static TextView toast(String want, int icon) {
        TextView t = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.progress_message);
        assertEquals(want, t.getText().toString());
        assertEquals(icon, shadowOf(t.getCompoundDrawables()[1]).getCreatedFromResId());
        return t;
    }

    @Test
    public void failuresGetOneMessageInParseEAndToastsWithTheirIcon() {
        Screen s = screen();
        // Cases alternate a throwable and its expected message, given as either a string resource
        // id or literal text; hence the step of 2 and the Integer check below.
        Object[] cases = {new ConnectTimeoutException(), R.string.connect_server_timeout,
                new HttpResponseException(500, "x"), R.string.server_not_response,
                new ClientProtocolException(), R.string.connect_server_error,
                new HttpHostConnectException(new java.io.IOException(), new HttpHost("h")), R.string.server_not_response,
                new SocketTimeoutException(), R.string.socket_timeout,
                new EncodeMessageException("x"), R.string.UnsupportedEncodingException,
                new ServerErrorException("bad", 1), "bad", new InternetErrorException("off"), "off"};
        for (int i = 0; i < cases.length; i += 2) {
            Throwable e = (Throwable) cases[i];
            String want = cases[i + 1] instanceof Integer ? s.getString((Integer) cases[i + 1]) : (String) cases[i + 1];
            assertEquals(want, s.getIProtocolHelper().parseE(e).getMessage());
            s.onException(e);
            // A network-off error toasts with ic_net_error, and every other failure toasts with
            // ic_error.
            toast(want, e instanceof InternetErrorException ? R.drawable.ic_net_error : R.drawable.ic_error);
        }
        // The true form is expected to show the ic_yeah icon.
        s.showToast("fine", true);
        toast("fine", R.drawable.ic_yeah);
    }

    @Test
    public void dialogUtilFormsRunTheirListenersAndClose() {
        Screen s = screen();
        StringBuilder got = new StringBuilder();
        DialogUtil.ClickListener ok = () -> got.append("ok ");
        DialogUtil.CancleListener no = () -> got.append("no ");
        Runnable[] forms = {() -> DialogUtil.showDialog(s, R.string.app_name, ok),
                () -> {
                    View c = new View(s);
                    DialogUtil.showDialog(s, R.string.app_name, c, v -> got.append(v == c ? "view " : "? "));
                },
                () -> DialogUtil.showDialog(s, R.string.app_name, "m", ok, no),
                () -> DialogUtil.showDialog(s, -1, R.string.app_name, ok, no),
                () -> DialogUtil.showDialogOnlyPositive(s, R.string.app_name, ok),
                () -> DialogUtil.showDialogOnlyPositive(s, "m", ok),
                () -> DialogUtil.showDialogOnlyPositive(s, R.string.app_name, "m", ok)};
        // Each form runs twice, once per button. A button that is not visible is not clicked, so
        // the dialog is dismissed directly and nothing is appended.
        for (Runnable form : forms) {
            for (int button : new int[]{R.id.dialog_positive, R.id.dialog_negative}) {
                form.run();
                Dialog d = ShadowDialog.getLatestDialog();
                // Every form must give a dialog that the back key cannot cancel.
                assertFalse(shadowOf(d).isCancelable());
                View b = d.findViewById(button);
                if (b.getVisibility() == View.VISIBLE) {
                    b.performClick();
                    // The click must close the dialog as well as run the listener.
                    assertFalse(d.isShowing());
                } else {
                    d.dismiss();
                }
            }
            got.append("| ");
        }
        // Only the two forms that take a CancleListener add no. The content-view form reports the
        // view it was given, so it adds view.
        assertEquals("ok | view | ok no | ok no | ok | ok | ok | ", got.toString());
    }

    @Test
    public void progressDialogShowsClosesAndWhenCancelableCancelsTheRequest() throws Exception {
        Screen s = screen();
        ProgressDialogUtil p = ProgressDialogUtil.get();
        // cancleAble(false) applies to this build, as the next assertion checks.
        p.cancleAble(false).buildProgressDialog(s, R.string.app_name);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(s.getString(R.string.app_name), ((TextView) d.findViewById(R.id.progress_text)).getText().toString());
        assertTrue(d.isShowing() && !shadowOf(d).isCancelable());
        // Building again closes the dialog already shown before showing a new one.
        p.buildProgressDialog(s, true);
        assertFalse(d.isShowing());
        d = ShadowDialog.getLatestDialog();
        p.cancleProgressDialog();
        assertFalse(d.isShowing());
        // With no Context, no new dialog appears, so the latest dialog is still the closed one.
        p.buildProgressDialog("no context");
        assertSame(d, ShadowDialog.getLatestDialog());
        // rc 0 matches the success status. delay holds the answer back, so the cancel below
        // happens while the request is pending.
        answer = "{\"rc\":\"0\"}";
        delay = 300;
        // canProgressCancle(true) together with NEED_PROGRESS must give a showing, cancelable
        // progress dialog.
        s.execute(new Json().canProgressCancle(true), null, IProtocol.NEED_PROGRESS);
        d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && shadowOf(d).isCancelable());
        d.cancel();
        idle();
        // Waits past the 300 ms delay and drains the looper again, so a response that was still
        // delivered would reach s.got.
        Thread.sleep(500);
        idle();
        // Nothing arrived: cancelling the progress dialog cancelled the request.
        assertTrue(s.got.isEmpty());
    }

    @Test
    public void globalDialogsShowOnTheTopRegisteredScreen() {
        Screen s = screen();
        // Sets the task list so that Screen is the top activity, which the global dialogs use to
        // pick their host.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(s, Screen.class);
        shadowOf((ActivityManager) s.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        StringBuilder got = new StringBuilder();
        GlobalDialogUtil.OnButtonClickListener l = new GlobalDialogUtil.OnButtonClickListener() {
            public void doSomething() {
                got.append("yes ");
            }

            public void doNothing() {
                got.append("no ");
            }
        };
        for (int b : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            MyApplication.get().mDelegate.showGlobalDialog("a<br>b", "T", l, true);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            // The <br> in the message must appear as a line break.
            assertEquals("a\nb", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
            // Positive must run doSomething and negative doNothing, each closing the dialog after
            // the looper drains.
            d.getButton(b).performClick();
            idle();
            assertFalse(d.isShowing());
        }
        assertEquals("yes no ", got.toString());
        TextView v = new TextView(s);
        MyApplication.get().mDelegate.showGlobalCustomDialog(v);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The custom view must end up inside that dialog's window.
        assertSame(tip.getWindow().getDecorView(), v.getRootView());
        s.finish();
        Screen s2 = screen();
        MyApplication.get().mDelegate.showGlobalCustomDialog(new TextView(s2));
        // The task list still names the Screen class, so the new Screen instance hosts the dialog
        // once the first one has finished.
        assertSame(s2, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}

/*
 * Runs the upgrade flow through J_UpgradeUtil against the test server. Offers come from
 * "app/upgrade", and J_UpgradeUtil shows each offer as a choose dialog. OK then downloads the apk,
 * watched by a progress dialog. A finished download ends in an installer intent, and a failed one
 * ends in the OnFailedCallback. The tests wait on background work with waitFor and idle the main
 * looper before reading results.
 */
package com.sh.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sh.common.bean.J_UpgradeBean;
import com.sh.common.ui.activity.About;
import com.sh.common.util.J_FileUtils;
import com.sh.common.util.J_UpgradeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import okio.Okio;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app upgrade job: J_UpgradeUtil's offer, the apk download with its progress, then the installer. */
public class UpgradeTest extends AppTest {

    /** The server's upgrade offer for an app of that version code. */
    static J_UpgradeBean offer(String version) throws Exception {
        // Reads the answer's "data" object into the bean, the same way J_AbxProtocol.parseResponse
        // reads its T.
        String answer = ClueTest.post("app/upgrade", "{version:'" + version + "'}");
        return new Gson().fromJson(JsonParser.parseString(answer).getAsJsonObject().get("data"), J_UpgradeBean.class);
    }

    static AlertDialog show(About about, J_UpgradeBean bean, J_UpgradeUtil.OnFailedCallback callback) {
        new J_UpgradeUtil().showChooseUpgrade(about, bean, callback);
        // This takes whatever dialog was shown last, so the cast only holds when nothing else
        // shows a dialog between these two lines.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void okDownloadsTheApkAndOpensTheInstaller() throws Exception {
        About about = Robolectric.setupActivity(About.class);
        final boolean[] failed = {false};
        // A one-element array lets the lambda write a result, because captured locals must be
        // effectively final.
        J_UpgradeUtil.OnFailedCallback onError = () -> failed[0] = true;
        // an optional upgrade can be put off, a required one (rc "2") cannot
        assertEquals(View.VISIBLE, show(about, offer("1"), onError).getButton(BUTTON_NEGATIVE).getVisibility());
        J_UpgradeBean required = offer("0");
        assertEquals("2", required.getRc());
        // OK on an address that is no url reports the error
        J_UpgradeBean bad = new Gson().fromJson("{rc:'2',url:'apk'}", J_UpgradeBean.class);
        AlertDialog dialog = show(about, bad, onError);
        assertEquals(View.GONE, dialog.getButton(BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted to the main thread before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed[0]);
        // Clearing the flag means the final check sees only failures from the real download.
        failed[0] = false;
        show(about, required, onError).getButton(BUTTON_POSITIVE).performClick();
        final Intent[] installer = {null};
        // The assignment inside the condition keeps the first started activity, which is the
        // installer intent checked next.
        waitFor(() -> (installer[0] = shadowOf(about).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        File apk = new File(installer[0].getData().getPath());
        assertEquals(new File(J_FileUtils.DOWNLOAD), apk.getParentFile());
        // The saved file must match, byte for byte, what the same url serves.
        assertArrayEquals(fetch(required.getUrl()),
                Okio.buffer(Okio.source(apk)).readByteArray());
        // The progress dialog is the one shown dialog holding R.id.progressBar. If none exists,
        // get() throws and the test fails.
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.progressBar) != null).findFirst().get();
        // A max of 100 means progress is reported in percent, not bytes.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressBar)).getMax());
        assertTrue(!progress.isShowing() && !failed[0]);
        // then the app closes its screens for the installer
        assertTrue(about.isFinishing());
    }

    @Test
    public void failedDownloadsAreReportedAndCloseTheirProgress() throws Exception {
        About about = Robolectric.setupActivity(About.class);
        // Each failure adds one, so each waitFor waits for exactly one more failure.
        final int[] failed = {0};
        // an error page is no apk
        show(about, new Gson().fromJson("{rc:'2',url:'" + server.url() + "none.apk'}", J_UpgradeBean.class), () -> failed[0]++)
                .getButton(BUTTON_POSITIVE).performClick();
        waitFor(() -> failed[0] == 1);
        // the connection breaks after the download began
        final ServerSocket broken = new ServerSocket(0);
        new Thread(() -> {
            try (Socket s = broken.accept()) {
                // The header promises 9999 bytes but only 3 are sent. Try-with-resources then
                // closes the socket, so the body ends early.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 9999\r\n\r\napk".getBytes("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
        show(about, new Gson().fromJson("{rc:'2',url:'http://localhost:" + broken.getLocalPort() + "/a.apk'}", J_UpgradeBean.class), () -> failed[0]++)
                .getButton(BUTTON_POSITIVE).performClick();
        waitFor(() -> failed[0] == 2);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.findViewById(R.id.progressBar) != null && !progress.isShowing());
        // Neither failed download may start the installer.
        assertNull(shadowOf(about).getNextStartedActivity());
        broken.close();
    }
}

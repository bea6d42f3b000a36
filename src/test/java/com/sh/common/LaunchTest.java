/*
 * Tests the launch screen J_Launcher. A first start shows the splash, then a guide whose last page
 * opens MainActivity, and prints the headline and up to three alert rows from the loaded home
 * screen. A later start goes from the splash straight to MainActivity, and with no network the
 * launcher shows a dialog and closes.
 */
package com.sh.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sh.common.ui.activity.J_Launcher;
import com.sh.common.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch job; run alone, it is the README's start and prints what the main screen shows. */
public class LaunchTest extends AppTest {

    /**
     * The same action and category the system uses to start the app's launcher activity.
     */
    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void startShowsMainScreen() throws Exception {
        J_Launcher launcher = Robolectric.buildActivity(J_Launcher.class, launcherIntent()).setup().get();
        // 1.6 seconds of main-thread time covers the splash delay; after it the first launch adds
        // the guide as the layout's second child and starts nothing yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // the first launch shows the guide after the splash; its last page's tap opens the main screen
        ViewGroup layout = (ViewGroup) launcher.findViewById(R.id.layout);
        assertTrue(shadowOf(launcher).getNextStartedActivity() == null && layout.getChildCount() == 2);
        layout.getChildAt(1).performClick();
        final MainActivity main = next(launcher, MainActivity.class);
        final ListView alerts = (ListView) main.findViewById(R.id.pull01);
        // More than three adapter entries means the first page has arrived beside the headers and
        // footer.
        waitFor(() -> alerts.getAdapter().getCount() > 3);
        ListAdapter adapter = alerts.getAdapter();
        int headers = alerts.getHeaderViewsCount();
        // The headline is the last header view, at position headers - 1.
        View head = adapter.getView(headers - 1, null, alerts);
        String headline = ((TextView) head.findViewById(R.id.tv_title)).getText().toString();
        System.out.println("Home, headline: " + headline);
        // Prints at most three rows: the loop stops at headers + 3 or at the last data row,
        // whichever comes first.
        for (int i = headers; i < Math.min(adapter.getCount() - alerts.getFooterViewsCount(), headers + 3); i++) {
            View row = adapter.getView(i, null, alerts);
            System.out.println("  " + ((TextView) row.findViewById(R.id.tv_time)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.tv_content)).getText());
        }
        assertTrue(launcher.isFinishing());
        com.google.gson.JsonObject data = new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(
                getClass().getResourceAsStream("/apiserver/data.json"), "UTF-8")).getAsJsonObject();
        // The headline must be the content of the first alert in the data file.
        assertEquals(data.getAsJsonArray("alerts").get(0).getAsJsonObject().get("content").getAsString(), headline);
        // later launches go straight to the main screen after the splash
        launcher = Robolectric.buildActivity(J_Launcher.class, launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // This time the layout keeps only its one child, as no guide is added.
        assertEquals(1, ((ViewGroup) launcher.findViewById(R.id.layout)).getChildCount());
    }

    @Test
    public void withoutNetworkTheLauncherSaysSoAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the launcher learns there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        J_Launcher launcher = Robolectric.buildActivity(J_Launcher.class, launcherIntent()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(launcher.getString(R.string.j_net_null), title.getText().toString());
        // OK on the dialog finishes the launcher once the main looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
    }
}

/*
 * Tests the home screen's alerts list (pull01) and notices list (pull02): first page, loading more
 * through the footer, pull to refresh, the alerts' headline header, opening items in IBrower, and
 * MainActivity's tabs. item reads the expected entries from the server's data file, ids builds the
 * expected id string and rows reads the same form from a list, so waitRows can wait until they
 * match. Two tests hold the server's lock to keep an answer back while they act. server.alerts
 * swaps the alert data and returns the old array, which the tests put back in finally blocks.
 */
package com.sh.common;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sh.common.bean.PoliceAlerts;
import com.sh.common.ui.activity.CluesDescribe;
import com.sh.common.ui.activity.IBrower;
import com.sh.common.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;

import v.Widget.listview.RefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's alerts and notices tabs and MainActivity's tabs. */
public class HomeTest extends AppTest {

    /** The alert or notice with this id in the stand-in's data. */
    static JsonObject item(String id) throws Exception {
        // The data file is read again on every call; ids starting with "a" are looked up in
        // "alerts", all others in "notices", and an unknown id gives null.
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                HomeTest.class.getResourceAsStream("/apiserver/data.json"), "UTF-8")).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray(id.startsWith("a") ? "alerts" : "notices")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                // "{host}" in the entry becomes the server URL, so image and page URLs match what
                // the app got from the server.
                return JsonParser.parseString(e.toString().replace("{host}", server.url())).getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * ids("a", 2, 5) gives "a2,a3,a4,a5,", with the trailing comma rows() also writes; from
     * greater than to gives "".
     */
    static String ids(String prefix, int from, int to) {
        String s = "";
        for (int i = from; i <= to; i++) {
            s += prefix + i + ",";
        }
        return s;
    }

    /** Ids of the rows the list knows of (its count changes only when its adapter tells it). */
    static String rows(ListView list) {
        String s = "";
        // Header and footer positions are skipped, so for alerts the headline item is not in the
        // string.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            s += ((PoliceAlerts) list.getItemAtPosition(i)).getId() + ",";
        }
        return s;
    }

    static void waitRows(final ListView list, final String rows) throws Exception {
        waitFor(() -> rows.equals(rows(list)));
    }

    static View footer(ListView list) {
        // The last adapter position is the footer; a fresh view is built for it each call and its
        // first child is the load-more control whose visibility the tests check.
        return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
    }

    static void pull(ListView list) {
        // A drag from y 10 down to y 900 followed by a release is far enough for RefreshListView
        // to start a refresh.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 900, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 900, 0));
    }

    static void assertOpens(MainActivity main, int type, String id) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(IBrower.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("IBrower", -1));
        assertEquals(id, intent.getStringExtra("id"));
    }

    /** The main screen, its window in touch mode as under a finger. */
    static MainActivity main() {
        new Instrumentation().setInTouchMode(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void alertsPageLoadMoreRefreshAndOpen() throws Exception {
        MainActivity main;
        ListView list;
        synchronized (server) { // the server answers after this block: the headline opens nothing before
            main = main();
            list = (ListView) main.findViewById(R.id.pull01);
            // Position 1 is the headline header (position 0 is the list's other header); before
            // any data its click opens nothing.
            list.getAdapter().getView(1, null, list).findViewById(R.id.ll_head).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // a1 becomes the headline, so the first page a1..a5 leaves rows a2..a5.
        waitRows(list, ids("a", 2, 5));
        View head = list.getAdapter().getView(1, null, list);
        JsonObject first = item("a1");
        assertEquals(first.get("content").getAsString(), ((TextView) head.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) head.findViewById(R.id.imageView1)).getController()
                .toString().contains(first.get("imageUrl").getAsString()));
        // With two headers, position 2 is a2 and position 3 is a3, which opens IBrower type 0 with
        // id "a3".
        list.performItemClick(null, 3, 3);
        assertOpens(main, 0, "a3");
        list.performItemClick(null, 1, 1);
        head.findViewById(R.id.ll_head).performClick();
        assertOpens(main, 0, "a1");

        footer(list).performClick();
        // Pages hold five alerts: the second adds a6..a10 and the third only a11..a12.
        waitRows(list, ids("a", 2, 10));
        assertEquals(View.VISIBLE, footer(list).getVisibility());
        footer(list).performClick();
        waitRows(list, ids("a", 2, 12));
        // page 3 of 3: no more to load
        assertEquals(View.GONE, footer(list).getVisibility());

        // A refresh replaces all rows with the first page again and brings the footer back.
        pull(list);
        waitRows(list, ids("a", 2, 5));
        assertEquals(View.VISIBLE, footer(list).getVisibility());
    }

    @Test
    public void emptyFirstPageDropsTheHeadline() throws Exception {
        JsonArray alerts = server.alerts(new JsonArray());
        try {
            MainActivity main = main();
            final ListView list = (ListView) main.findViewById(R.id.pull01);
            // With no alerts the headline header is left out, so only one header remains and the
            // footer is hidden.
            waitFor(() -> list.getHeaderViewsCount() == 1);
            assertEquals("", rows(list));
            assertEquals(View.GONE, footer(list).getVisibility());
            server.alerts(alerts);
            pull(list);
            waitRows(list, ids("a", 2, 5));
            // After the data returns a refresh adds the headline header back, giving two headers.
            assertEquals(2, list.getHeaderViewsCount());
        } finally {
            server.alerts(alerts);
        }
    }

    @Test
    public void failedLoadIsTriedAgainAndLateAnswersOfTheOtherTabAreDropped() throws Exception {
        MainActivity main = main();
        ListView list = (ListView) main.findViewById(R.id.pull01);
        waitRows(list, ids("a", 2, 5));
        // alerts(null) makes the next load fail; one toast shows and the footer still works,
        // loading page two afterwards.
        JsonArray alerts = server.alerts(null);
        try {
            footer(list).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == 1);
        } finally {
            server.alerts(alerts);
        }
        footer(list).performClick();
        waitRows(list, ids("a", 2, 10));
        pull(list);
        Thread.sleep(300); // the refresh's answer waits on the main thread
        ListView notices = (ListView) main.findViewById(R.id.pull02);
        // The tab switch happens while the alerts refresh answer is still held back; the notices
        // list must not take in alert rows from it.
        synchronized (server) { // the notices' answer comes after this block
            main.findViewById(R.id.add_commodity02).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(rows(notices), rows(notices).contains("a"));
        }
        waitRows(notices, ids("n", 1, 5));
    }

    @Test
    public void noticesTabAndSwitchingBack() throws Exception {
        MainActivity main = main();
        ListView alerts = (ListView) main.findViewById(R.id.pull01);
        ListView notices = (ListView) main.findViewById(R.id.pull02);
        waitRows(alerts, ids("a", 2, 5));
        main.findViewById(R.id.add_commodity02).performClick();
        // Notices have no headline, so n1 is a row; position 2 is n2 and opens IBrower type 1.
        waitRows(notices, ids("n", 1, 5));
        assertEquals(View.GONE, alerts.getVisibility());
        notices.performItemClick(null, 2, 2);
        assertOpens(main, 1, "n2");
        footer(notices).performClick();
        // Notices page two holds only n6..n8, the last page, so the footer hides.
        waitRows(notices, ids("n", 1, 8));
        assertEquals(View.GONE, footer(notices).getVisibility());
        pull(notices);
        waitRows(notices, ids("n", 1, 5));

        main.findViewById(R.id.add_commodity01).performClick();
        // Switching tabs reloads the first page, as the return to notices showing n1..n5 again
        // also checks.
        waitRows(alerts, ids("a", 2, 5));
        footer(alerts).performClick();
        waitRows(alerts, ids("a", 2, 10));
        main.findViewById(R.id.add_commodity02).performClick();
        waitRows(notices, ids("n", 1, 5));
        assertEquals(View.VISIBLE, notices.getVisibility());
    }

    @Test
    public void tabsSwitchHomeAndPersonAndAddOpensClues() throws Exception {
        MainActivity main = main();
        waitRows((ListView) main.findViewById(R.id.pull01), ids("a", 2, 5));
        // The fragments are found by their tags "Home" and "Person"; each radio button shows its
        // fragment and hides the other.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("Home");
        main.findViewById(R.id.radio2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment person = main.getSupportFragmentManager().findFragmentByTag("Person");
        assertTrue(home.isHidden() && person.isVisible());
        main.findViewById(R.id.radio0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isVisible() && person.isHidden());
        main.findViewById(R.id.add).performClick();
        assertEquals(CluesDescribe.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives the base screen directly. One test checks its initial frame, how a failure shows in
 * `net_info` and how a click there retries, the toolbar title and back button, and how the network
 * line follows `notifyNetwork`. The other test checks the application's registry of open screens
 * and how `onComplete` hands an APK path to the installer.
 */
package c;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.cj.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The base screen: its frame, toolbar, network line, installer hand-off and the application's registry. */
public class ScreenTest extends FwTest {

    @Test
    public void screenShowsItsLayoutTitleRetryBackAndNetworkLine() {
        Screen s = screen();
        View parent = s.findViewById(R.id.parent);
        // The layout returned by `setContentView` is placed as the first child of `parent`.
        assertNotNull(((ViewGroup) parent).getChildAt(0).findViewById(R.id.progress_message));
        assertEquals(View.GONE, parent.getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.progressBar).getVisibility());
        s.onFailed(null, new Throwable("oops"));
        TextView info = (TextView) s.findViewById(R.id.net_info);
        assertEquals("oops", info.getText().toString());
        info.performClick();
        // Index 1, because `onFailed` already put the throwable at index 0.
        assertEquals("retry", s.got.get(1));
        assertEquals(s.getString(R.string.app_name), ((TextView) s.findViewById(R.id.title)).getText().toString());
        Toolbar bar = (Toolbar) s.findViewById(R.id.id_toolbar);
        // `setBackResourceId` replaces the toolbar title shown earlier from `getTitleResourceId`.
        s.setBackResourceId(R.drawable.ic_error, R.string.dialog_ok);
        assertEquals(s.getString(R.string.dialog_ok), bar.getTitle());
        // The back button is found by type, as the only `ImageButton` among the toolbar's
        // children.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(s.isFinishing());
        View line = s.findViewById(R.id.net_error);
        s.notifyNetwork(false);
        assertEquals(View.VISIBLE, line.getVisibility());
        s.notifyNetwork(true);
        assertEquals(View.GONE, line.getVisibility());
    }

    @Test
    public void onCompleteOpensTheInstallerAndClosesEveryScreen() {
        ActivityController<Other> c = Robolectric.buildActivity(Other.class).setup();
        Screen s = screen();
        java.util.Map<String, ?> uis = MyApplication.get().mDelegate.getUis();
        // Two live screens of different classes give two entries, because the registry is keyed by
        // class name.
        assertEquals(2, uis.size());
        c.pause().stop().destroy();
        // The same map object is checked after each step, so the test relies on it showing later
        // changes.
        assertFalse(uis.containsKey(Other.class.getName()));
        Other o = Robolectric.buildActivity(Other.class).setup().get();
        s.onComplete(0, "/sdcard/a.apk");
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The bare path is turned into a file URI with the APK MIME type and given to
        // `ACTION_VIEW`.
        assertEquals("file:///sdcard/a.apk", i.getDataString());
        assertEquals("application/vnd.android.package-archive", i.getType());
        // `o` was started after the first `Other` was destroyed, and it is closed as well, so
        // `onComplete` finishes every registered screen.
        assertTrue(s.isFinishing() && o.isFinishing());
        assertTrue(uis.isEmpty());
    }
}

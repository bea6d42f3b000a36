package v;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.Spring;

import org.cj.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import v.Widget.Button.Button;
import v.Widget.Button.Imagebutton;
import v.Widget.Button.facebook.rebound.SteppingLooper;
import v.Widget.EditText.ClickTextView;
import v.Widget.layout.CustomFrameLayout;
import v.Widget.library.SliderTypes.DefaultSliderView;
import v.Widget.library.SliderTypes.TextSliderView;
import v.Widget.library.Transformers.RotateUpTransformer;
import v.Widget.library.Transformers.ZoomInTransformer;
import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The framework's widgets in a screen, driven by taps and drags. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> calls = new ArrayList<>();
    RefreshListView.IListViewListener l = new RefreshListView.IListViewListener() {
        public void onRefresh() { calls.add("refresh"); }
        public void onLoadMore() { calls.add("more"); }
    };

    <V extends View> V show(V v) {
        a.setContentView(v);
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void refreshListPullsAndLoadsMore() {
        RefreshListView list = show(new RefreshListView(a));
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        list.setIListViewListener(l);
        shadowOf(Looper.getMainLooper()).idle();
        for (int y : new int[]{60, 200}) { // a short pull closes back, a long one refreshes
            touch(list, MotionEvent.ACTION_DOWN, 50, 10);
            touch(list, MotionEvent.ACTION_MOVE, 50, y);
            touch(list, MotionEvent.ACTION_UP, 50, y);
        }
        View head = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        assertTrue(head.getLayoutParams().height > 0);
        list.setPullLoadEnable(true);
        View footer = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
        footer.performClick();
        list.stopRefresh(true);
        assertEquals(0, head.getLayoutParams().height);
        footer.performClick();
        footer.performClick();
        list.stopLoadMore();
        footer.performClick();
        assertEquals("[refresh, more, more]", calls.toString());
    }

    @Test
    public void pullListStates() {
        PullListView p = show(new PullListView(a, null));
        ArrayAdapter<String> rows = new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new ArrayList<>());
        p.setAdapter(rows);
        p.setIListViewListener(l);
        View over = p.getChildAt(1);
        TextView msg = (TextView) over.findViewById(R.id.textViewMessage);
        p.changeTo(PullListView.LOAD, null);
        assertEquals(View.VISIBLE, over.findViewById(R.id.progressBar).getVisibility());
        p.stopRefresh(false, new Exception("down"));
        assertEquals("down", msg.getText().toString());
        msg.performClick();
        assertEquals("[refresh, refresh]", calls.toString());
        p.stopRefresh(true, null);
        assertEquals(a.getString(R.string.empty_nodata), msg.getText().toString());
        assertEquals(View.VISIBLE, over.getVisibility());
        rows.add("x");
        p.stopRefresh(true, null);
        assertEquals(View.GONE, over.getVisibility());
    }

    @Test
    public void frameStatesAndNetworkLine() {
        View root = show(LayoutInflater.from(a).inflate(R.layout.activity_parent, null));
        CustomFrameLayout f = (CustomFrameLayout) root.findViewById(R.id.root);
        f.setListener(() -> calls.add("retry"));
        View content = new View(a);
        f.addContentView(content);
        f.onLoad();
        assertEquals(View.VISIBLE, f.findViewById(R.id.progressBar).getVisibility());
        f.onException(new Exception("bad"));
        TextView info = (TextView) f.findViewById(R.id.net_info);
        assertEquals("bad", info.getText().toString());
        info.performClick();
        assertEquals("[retry]", calls.toString());
        f.onSuccess();
        assertTrue(content.isShown());
        assertFalse(info.isShown());
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        View line = f.findViewById(R.id.net_error);
        assertTrue(line.isShown());
        line.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        f.notifyNetwork(true);
        assertFalse(line.isShown());
        f.onDestroy();
    }

    @Test
    public void clickTextViewIconAndButtonsFade() {
        FrameLayout box = show(new FrameLayout(a));
        ClickTextView t = new ClickTextView(a);
        t.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
        t.setOnClickListener(v -> calls.add("text"));
        t.setListener(v -> calls.add("icon"));
        box.addView(t, 300, 100);
        shadowOf(Looper.getMainLooper()).idle();
        for (float x : new float[]{295, 10}) {
            touch(t, MotionEvent.ACTION_DOWN, x, 50);
            touch(t, MotionEvent.ACTION_UP, x, 50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[icon, text]", calls.toString());
        t.setClickable(false);
        touch(box, MotionEvent.ACTION_DOWN, 295, 50);
        touch(box, MotionEvent.ACTION_UP, 295, 50);
        assertEquals("[icon, text, icon]", calls.toString());

        Button b = new Button(a, null);
        Imagebutton ib = new Imagebutton(a, null);
        touch(b, MotionEvent.ACTION_DOWN, 1, 1);
        touch(ib, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(190, b.getBackground().getAlpha());
        assertEquals(190, ib.getImageAlpha());
        touch(b, MotionEvent.ACTION_UP, 1, 1);
        touch(ib, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(255, b.getBackground().getAlpha());
        assertEquals(255, ib.getImageAlpha());
    }

    @Test
    public void slidesShowInSliderLayoutAndTurn() throws Exception {
        SliderLayout s = show(new SliderLayout(a));
        s.stopAutoCycle();
        s.addSlider(new TextSliderView(a).description("first").image(R.mipmap.ic_launcher));
        s.addSlider(new DefaultSliderView(a).image(R.mipmap.j_guide1));
        ViewGroup pager = (ViewGroup) s.findViewById(R.id.daimajia_slider_viewpager);
        shadowOf(Looper.getMainLooper()).idle();
        s.setPagerTransformer(false, new RotateUpTransformer());
        s.moveNextPosition(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(15, page(pager, -1).getRotation(), 0);
        assertEquals("first", ((TextView) page(pager, -1).findViewById(R.id.description)).getText().toString());
        View cur = page(pager, 0);
        ImageView img = (ImageView) cur.findViewById(R.id.imageView);
        for (int i = 0; img.getDrawable() == null && i < 200; i++) { // Picasso answers on its threads
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(img.getDrawable());
        assertFalse(cur.findViewById(R.id.loading_bar).isShown());
        s.setPagerTransformer(false, new ZoomInTransformer());
        s.moveNextPosition(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, page(pager, -1).getScaleX(), 0);
    }

    static View page(ViewGroup pager, int pos) {
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() - pager.getScrollX() == pos * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
    }

    @Test
    public void steppingLooperBringsSpringToRest() {
        SteppingLooper looper = new SteppingLooper();
        Spring spring = new BaseSpringSystem(looper).createSpring();
        spring.setEndValue(1);
        int steps = 0;
        while (!looper.step(16)) {
            assertTrue(++steps < 1000);
        }
        assertTrue(spring.isAtRest());
        assertEquals(1, spring.getCurrentValue(), 0);
    }
}

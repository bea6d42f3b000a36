/*
 * Robolectric tests that start IBrower with a page type and DetailsActivity with an item, and
 * check what they show against the local server and the expected items from HomeTest.item.
 * browser() builds and sets up an IBrower and checks its title before returning it, and web()
 * reaches the shadow of the WebView that IBrower puts in R.id.layout. The shadow is what lets the
 * tests read the loaded URL, stand in for page history and call the registered JavaScript
 * interface.
 */
package com.sh.common;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.sh.common.ui.activity.DetailsActivity;
import com.sh.common.ui.activity.IBrower;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IBrower's pages and DetailsActivity. */
public class BrowserTest extends AppTest {

    /**
     * The type goes in the "IBrower" extra and also indexes R.array.j_browers for the expected
     * title, so type 1 must show the array's second string; a type past the array's end throws in
     * the assert.
     */
    static IBrower browser(int type, Intent intent) {
        IBrower b = Robolectric.buildActivity(IBrower.class, intent.putExtra("IBrower", type)).setup().get();
        assertEquals(b.getResources().getStringArray(R.array.j_browers)[type], ((TextView) b.findViewById(R.id.title)).getText().toString());
        return b;
    }

    /**
     * The WebView is taken as child 0 of R.id.layout, so any view placed before it there makes the
     * cast fail.
     */
    static ShadowWebView web(IBrower b) {
        return shadowOf((WebView) ((ViewGroup) b.findViewById(R.id.layout)).getChildAt(0));
    }

    @Test
    public void browserLoadsThePageOfItsTypeAndGoesBack() throws Exception {
        IBrower notice = browser(1, new Intent().putExtra("id", "n2"));
        String url = web(notice).getLastLoadedUrl();
        // links in the page open in it
        assertFalse(web(notice).getWebViewClient().shouldOverrideUrlLoading((WebView) ((ViewGroup) notice.findViewById(R.id.layout)).getChildAt(0), (WebResourceRequest) null));
        // The page the activity built must come from the local server, and fetching it must return
        // HTML that holds the title of notice n2 from the data.
        assertTrue(url, url.startsWith(server.url()));
        String page = new String(fetch(url), "UTF-8");
        assertTrue(page, page.contains(HomeTest.item("n2").get("title").getAsString()));
        // With history the back key steps back once in the WebView and leaves the activity open;
        // the page's h5back call through the "rooodad" interface is what closes it.
        web(notice).setCanGoBack(true);
        notice.onBackPressed();
        assertEquals(1, web(notice).getGoBackInvocations());
        assertFalse(notice.isFinishing());
        ((IBrower.IJavascriptInterface) web(notice).getJavascriptInterface("rooodad")).h5back();
        assertTrue(notice.isFinishing());

        // The DEFAULT type loads the "url" extra unchanged, and with no history the back key
        // finishes the activity.
        IBrower other = browser(IBrower.DEFAULT, new Intent().putExtra("url", server.url() + "news/detail/news_id/a1"));
        assertEquals(server.url() + "news/detail/news_id/a1", web(other).getLastLoadedUrl());
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void detailsShowTheItemUnderItsTypesTitle() throws Exception {
        // Type 1 with id a3 shows alert a3; the texts arrive after a server answer, so the test
        // waits for a non-empty title before comparing.
        final DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra("type", 1).putExtra("id", "a3")).setup().get();
        final TextView title = (TextView) d.findViewById(R.id.tv_title);
        waitFor(() -> title.length() > 0);
        JsonObject a3 = HomeTest.item("a3");
        assertEquals(a3.get("title").getAsString(), title.getText().toString());
        assertEquals(a3.get("time").getAsString(), ((TextView) d.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(a3.get("content").getAsString(), ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        // The image check only asks that the controller's description contains the item's image
        // URL.
        assertTrue(((SimpleDraweeView) d.findViewById(R.id.imageView1)).getController().toString()
                .contains(a3.get("imageUrl").getAsString()));
        // Type 1 gives home_left as the action bar title, while the screen built without a type
        // extra shows home_right.
        assertEquals(d.getString(R.string.home_left), d.getSupportActionBar().getTitle());

        DetailsActivity other = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("id", "n1")).setup().get();
        assertEquals(d.getString(R.string.home_right), other.getSupportActionBar().getTitle());
    }
}

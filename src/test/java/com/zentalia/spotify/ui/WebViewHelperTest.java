/*
 * Checks WebViewHelper.loadHtml. It loads the given HTML with each <a> turned into an <i> that
 * keeps its href, plus a script that passes a tapped href to a JavaScript interface named
 * "Android". That interface starts an ACTION_VIEW activity for the link, and a link no app handles
 * starts nothing and throws nothing.
 */
package com.zentalia.spotify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebViewHelperTest {
    @Test
    public void showsTheFragmentAndOpensATappedLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebView webView = new WebView(app);
        webView.setBackground(new ColorDrawable(0xFF202020)); // as the screen's layout gives it
        WebViewHelper.loadHtml(webView, "Read <a href=\"https://example.org/bio\">more</a>");

        ShadowWebView shadow = shadowOf(webView);
        // The shadow keeps the last page given to loadDataWithBaseURL, so the rewritten markup can
        // be read back.
        String page = shadow.getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Read <i href=\"https://example.org/bio\">more</i>"));
        assertTrue(page.contains("window.Android.onHrefClick(href)"));

        // what the page's script calls on a tap
        Object bridge = shadow.getJavascriptInterface("Android");
        // The bridge is only reachable through the shadow as a plain Object, so its method is
        // looked up and called by reflection.
        Method click = bridge.getClass().getMethod("onHrefClick", String.class);
        click.setAccessible(true);
        click.invoke(bridge, "https://example.org/bio");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/bio", opened.getDataString());

        // a link that no app opens is not started, and the tap does not throw
        shadowOf(app).checkActivities(true);
        // With checkActivities on, Robolectric only starts intents some activity can resolve, and
        // "#top" resolves to none.
        click.invoke(bridge, "#top");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

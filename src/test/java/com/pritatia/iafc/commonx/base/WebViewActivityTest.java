/*
 * Tests the in-app browser through the same start intent the app builds. open calls
 * WebViewActivity.start on a plain host, captures the started intent, and builds the browser from
 * it. client reads the WebViewClient set on the underlying view, so the tests can call its
 * callbacks directly instead of loading real pages. The title bar is hidden for the guide link,
 * shown after a load error and shown for the Alipay agreement page.
 */
package com.pritatia.iafc.commonx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser the home page's banners and guide links open. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    static WebViewActivity open(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(host, url);
        // The host activity's started intent is the one WebViewActivity.start built, so its extras
        // match what the app sends.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    static WebViewClient client(WebViewActivity activity) {
        // The client is read from the shadow of the inner view, the one the activity registered.
        return shadowOf(activity.webView.getView()).getWebViewClient();
    }

    @Test
    public void theLinkLoadsWithoutTitleBarAndAFailedLoadShowsTheErrorPageWithIt() {
        String url = "http://127.0.0.1:18080/web/guide.html";
        WebViewActivity activity = open(url);
        assertEquals(url, shadowOf(activity.webView.getView()).getLastLoadedUrl());
        assertEquals(View.GONE, activity.titleLayout.getVisibility());

        // A failed load is simulated through the client: the view switches to the bundled error
        // page and the title bar becomes visible.
        client(activity).onReceivedError(activity.webView.getView(), -2, "net::ERR_CONNECTION_REFUSED", url);
        assertEquals("file:///android_asset/error.html", shadowOf(activity.webView.getView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.titleLayout.getVisibility());
    }

    @Test
    public void aPaymentPageShowsTheTitleBarAndTheAppFinishLinkClosesTheScreen() {
        // A page under web/alipay/ opens with the title bar already visible, unlike the guide page
        // above.
        WebViewActivity activity = open("http://127.0.0.1:18080/web/alipay/agreement.html");
        assertEquals(View.VISIBLE, activity.titleLayout.getVisibility());

        assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView.getView(), "pritatia://finish"));
        assertTrue(activity.isFinishing());
    }
}

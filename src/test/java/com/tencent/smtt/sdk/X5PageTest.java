package com.tencent.smtt.sdk;

import android.app.Activity;
import android.content.Intent;

import com.pritatia.iafc.commonx.base.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class X5PageTest {

    @Test
    public void pageLoadsItsUrlAndItsFinishCallClosesIt() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // start builds the intent from the calling activity; the test takes that intent from the
        // host's queue and builds the page from it.
        WebViewActivity.start(home, "https://metro.example/timetable.html");
        Intent started = shadowOf(home).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();

        android.webkit.WebView engine = page.webView.getView();
        ShadowWebView shadow = shadowOf(engine);
        assertEquals("https://metro.example/timetable.html", shadow.getLastLoadedUrl());
        assertTrue(engine.getSettings().getJavaScriptEnabled());
        assertTrue(engine.getSettings().getDomStorageEnabled());

        // the page's script asks the app to close it through the app's scheme
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(engine, "pritatia://finish"));
        // Returning true tells the web view the app handled the URL; here the handling is to
        // finish the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void ordinaryLinksStayInThePage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(home, "https://metro.example/news.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        android.webkit.WebView engine = page.webView.getView();
        // false leaves the link to the web view itself, and the page stays open.
        assertFalse(shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, "https://metro.example/news/2.html"));
        assertFalse(page.isFinishing());
    }
}

package com.pritatia.iafc.ui.fragment;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.b.l;
import com.tencent.smtt.export.external.b.m;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Installed by loadMap. Each override only calls the base class, and onPageFinished does nothing,
 * so page events and load errors leave the fragment unchanged.
 */
final class WebLineClient extends WebViewClient {

    final WebLineFragment fragment;

    WebLineClient(WebLineFragment weblinefragment) {
        super();
        this.fragment = weblinefragment;
    }

    public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);
    }

    public final void onReceivedError(WebView webview, m request, l error) {
        super.onReceivedError(webview, request, error);

        boolean flag = request.isForMainFrame();
    }

    public final void onReceivedError(WebView webview, int i, String s, String s1) {
        super.onReceivedError(webview, i, s, s1);
    }

    public final void onPageFinished(WebView webview, String s) {

    }
}

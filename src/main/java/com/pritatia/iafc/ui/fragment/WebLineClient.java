/*
 * WebViewClient that WebLineFragment.loadMap installs for the map page. Page start and both error
 * callbacks defer to the base class, and page finish does nothing, so loads and errors get the
 * SDK's default handling.
 */
package com.pritatia.iafc.ui.fragment;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

final class WebLineClient extends WebViewClient {

    final WebLineFragment fragment;

    WebLineClient(WebLineFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        boolean flag = request.isForMainFrame();
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Empty body, so finishing a page triggers no extra work, not even the base implementation.
     */
    public final void onPageFinished(WebView view, String url) {

    }
}

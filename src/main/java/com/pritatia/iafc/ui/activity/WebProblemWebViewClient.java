/*
 * Loads every link the problem page follows in the same WebView and returns true to mark it
 * handled, so the links never open in an external browser.
 */
package com.pritatia.iafc.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebProblemWebViewClient
 */
final class WebProblemWebViewClient extends WebViewClient {
    final WebProblemActivity activity;

    WebProblemWebViewClient(WebProblemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}

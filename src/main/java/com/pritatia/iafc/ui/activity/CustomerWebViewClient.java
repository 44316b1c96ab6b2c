/*
 * Keeps navigation inside CustomerActivity's WebView: every URL is loaded in the same view, and
 * returning true stops the system from handling it.
 */
package com.pritatia.iafc.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CustomerWebViewClient extends WebViewClient {

    final CustomerActivity activity;

    CustomerWebViewClient(CustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}

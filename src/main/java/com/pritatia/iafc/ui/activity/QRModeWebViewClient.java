/*
 * Keeps link navigation on the QR mode page inside the same WebView.
 */
package com.pritatia.iafc.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class QRModeWebViewClient extends WebViewClient {
    final QRModeActivity activity;

    QRModeWebViewClient(QRModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true stops the system from handing the link to
        // another app.
        view.loadUrl(url);
        return true;
    }
}

/*
 * Keeps every link the timetable page follows inside the same WebView. Returning true after
 * loadUrl marks the load as handled, so no other app is asked to open it.
 */
package com.pritatia.iafc.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 时刻表webview
 */
final class TimeTableWebViewClient extends WebViewClient {
    final TimeTableActivity activity;

    TimeTableWebViewClient(TimeTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}

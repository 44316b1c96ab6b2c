/*
 * Keeps each link the page navigates to inside the problem page's own WebView.
 */
package com.pritatia.iafc.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * ShanghaiWebProblemActivity 的 WebView 客户端。
 * 所有链接均在当前 WebView 中加载。
 */
final class ProblemWebViewClient extends WebViewClient {
    final ShanghaiWebProblemActivity activity;

    ProblemWebViewClient(ShanghaiWebProblemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true tells WebView the navigation is handled, so the
        // link is not passed to another app.
        view.loadUrl(url);
        return true;
    }
}

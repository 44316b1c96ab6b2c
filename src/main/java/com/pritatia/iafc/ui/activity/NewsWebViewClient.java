/*
 * Keeps link navigation inside NewsActivity's WebView: every URL the page opens is loaded into the
 * same view, and returning true tells WebView the load was handled.
 */
package com.pritatia.iafc.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient {
    private final NewsActivity activity;

    NewsWebViewClient(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 设置在webView中点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
        view.loadUrl(url);
        return true; // 返回true
    }
}

// Stand-in for the Yi SDK's web view: a WebView with script, DOM storage and file access on, as its H5 pages need.
package com.torderix.yisdk.jsbridge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torderix.yisdk.YiSdkManager;

public class BwtWebView extends WebView {

    public BwtWebView(Context context) {
        super(context);
        init();
    }

    public BwtWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        YiSdkManager.SingletonHolder.instance.appendUserAgent(settings);
    }
}

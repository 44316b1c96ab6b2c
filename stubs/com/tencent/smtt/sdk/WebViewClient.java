// Stand-in for the X5 SDK's WebViewClient: the page callbacks the X5 WebView stand-in forwards from the system WebView.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.b.l;
import com.tencent.smtt.export.external.b.m;
import com.tencent.smtt.export.external.b.n;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedError(WebView view, m request, l error) {
    }

    /** null: the WebView loads the request itself */
    public n shouldInterceptRequest(WebView view, m request) {
        return null;
    }
}

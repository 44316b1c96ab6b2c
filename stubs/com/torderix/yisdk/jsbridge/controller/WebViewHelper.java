// Stand-in for the Yi SDK bridge's web client host: page progress, title, errors and file choosing for one page.
package com.torderix.yisdk.jsbridge.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torderix.common.util.SignatureHelper;
import com.torderix.yisdk.jsbridge.FileChooser;
import com.torderix.yisdk.jsbridge.JsPageHost;
import com.torderix.yisdk.jsbridge.WebClientHost;
import com.torderix.yisdk.jsbridge.WebLoader;

public class WebViewHelper implements WebClientHost, FileChooser {

    /** The page shown when a remote page cannot load. */
    public static final String ERROR_PAGE = "file:///android_asset/yxsdk_error.html";

    public static final int FILE_CHOOSER_REQUEST = 0x1d1;

    private final WebLoader host;
    private boolean pageLoaded;
    /** Set once the page's auth module is configured (AuthApi.config). */
    public boolean authConfigured;
    public ValueCallback<Uri[]> pendingFiles;

    public WebViewHelper(WebLoader host) {
        this.host = host;
    }

    public static void loadErrorPage(WebView webView) {
        webView.loadUrl(ERROR_PAGE);
    }

    @Override
    public void onReceivedProgress(WebView view, int newProgress) {
        if (host.getProgressBar() != null) {
            host.getProgressBar().setProgress(newProgress);
            host.getProgressBar().setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
        if (newProgress >= 100) {
            pageLoaded = true;
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        JsPageHost pageHost = host.getPageHost();
        if (pageHost != null && view.getTitle() != null) {
            pageHost.setTitle(view.getTitle());
        }
    }

    @Override
    public void onReceivedError(String url, int errorCode, String description) {
        SignatureHelper.logConcurrent("page error " + errorCode + " " + description + " at " + url);
        pageLoaded = false;
        if (host.getWebView() != null && url != null && url.equals(host.getWebView().getUrl())) {
            loadErrorPage(host.getWebView());
        }
    }

    @Override
    public boolean isPageLoaded() {
        return pageLoaded;
    }

    @Override
    public WebLoader getWebLoader() {
        return host;
    }

    @Override
    public FileChooser getFileChooser() {
        return this;
    }

    @Override
    public void reset() {
        pageLoaded = true;
        if (host.getProgressBar() != null) {
            host.getProgressBar().setVisibility(View.GONE);
        }
    }

    /** Lets the user pick a file for an <input type=file>; the pick comes back through onActivityResult. */
    @Override
    public void showFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams params) {
        Activity activity = host.getActivity2();
        if (pendingFiles != null) {
            pendingFiles.onReceiveValue(null);
        }
        pendingFiles = valueCallback;
        Intent intent = params != null ? params.createIntent() : new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            pendingFiles = null;
            valueCallback.onReceiveValue(null);
            return;
        }
        activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST);
    }
}

// Stand-in for the face SDK's agreement page client: keeps links in the page and asks the user before going on past a certificate error.
package com.webank.facelight.ui;

import android.app.AlertDialog;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FaceProtocalWebViewClient extends WebViewClient {
    private final FaceProtocalActivity activity;

    FaceProtocalWebViewClient(FaceProtocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        new AlertDialog.Builder(activity)
                .setMessage("证书校验失败，是否继续访问？")
                .setPositiveButton("继续", new SslProceedListener(this, handler))
                .setNegativeButton("取消", new SslCancelListener(this, handler))
                .show();
    }
}

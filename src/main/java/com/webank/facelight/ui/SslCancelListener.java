/*
 * Dialog button listener that answers a WebView SSL error by calling cancel on the SslErrorHandler
 * it holds, which stops the load of the failing resource.
 */
package com.webank.facelight.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * SSL错误取消监听
 */
final class SslCancelListener implements DialogInterface.OnClickListener {
    final FaceProtocalWebViewClient webViewClient;
    final SslErrorHandler sslHandler;

    SslCancelListener(FaceProtocalWebViewClient webViewClient, SslErrorHandler sslHandler) {
        this.webViewClient = webViewClient;
        this.sslHandler = sslHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        sslHandler.cancel();
    }
}

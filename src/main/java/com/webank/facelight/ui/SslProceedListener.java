/*
 * Dialog button listener that answers a WebView SSL error by calling proceed on the
 * SslErrorHandler it holds, letting the WebView continue loading despite the certificate error.
 */
package com.webank.facelight.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * SSL错误确认监听
 */
final class SslProceedListener implements DialogInterface.OnClickListener {
    final FaceProtocalWebViewClient webViewClient;
    final SslErrorHandler sslHandler;

    SslProceedListener(FaceProtocalWebViewClient webViewClient, SslErrorHandler sslHandler) {
        this.webViewClient = webViewClient;
        this.sslHandler = sslHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        sslHandler.proceed();
    }
}

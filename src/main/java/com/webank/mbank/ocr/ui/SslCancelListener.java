/*
 * Dialog button handler for an SSL error in the protocol page's web view client. It calls cancel
 * on the stored SslErrorHandler, which stops the load that hit the certificate error.
 */
package com.webank.mbank.ocr.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener implements DialogInterface.OnClickListener {
    final OcrProtocalWebViewClient outer;
    final SslErrorHandler sslHandler;

    SslCancelListener(OcrProtocalWebViewClient outer, SslErrorHandler sslHandler) {
        this.outer = outer;
        this.sslHandler = sslHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.sslHandler.cancel();
    }
}

/*
 * Wraps a caller's result handler so the owner's bridge state is cleared first. Both pending
 * callbacks are dropped before the handler receives the QR info. A non-QrCodeInfo argument throws
 * ClassCastException.
 */
package com.torderix.a.a.webbridge;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.QrCodeInfo;

final class ClearingResultCallback implements FunctionalInterfaces.Consumer {
    private final WebViewSigner owner;
    private final FunctionalInterfaces.Consumer delegate;

    @Override
    public final void accept(Object param) {
        QrCodeInfo qrCodeInfo = (QrCodeInfo) param;

        owner.bridgeState.clear();
        delegate.accept(qrCodeInfo);
    }

    ClearingResultCallback(WebViewSigner webViewSigner, FunctionalInterfaces.Consumer resultAction) {
        this.owner = webViewSigner;
        this.delegate = resultAction;
    }
}

package com.torderix.a.a.webbridge;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.QrCodeInfo;

final class ClearingResultCallback implements FunctionalInterfaces.Consumer {
    private final WebViewSigner owner;
    private final FunctionalInterfaces.Consumer delegate;

    @Override
    public final void accept(Object param) {
        WebViewSigner signer = owner;
        FunctionalInterfaces.Consumer callback = delegate;
        QrCodeInfo qrCodeInfo = (QrCodeInfo) param;

        signer.bridgeState.clear();
        callback.accept(qrCodeInfo);
    }

    ClearingResultCallback(WebViewSigner webViewSigner, FunctionalInterfaces.Consumer resultAction) {
        this.owner = webViewSigner;
        this.delegate = resultAction;
    }
}

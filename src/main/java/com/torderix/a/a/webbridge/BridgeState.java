/*
 * Holds the pending result and error callbacks for one WebView signing run. WebViewSigner exposes
 * it to scripts as "BWT", and clear drops both callbacks.
 */
package com.torderix.a.a.webbridge;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.QrCodeInfo;

/**
 * 桥接状态
 */
public class BridgeState {
    private static final String LOG_TAG = BridgeState.class.getSimpleName() + ": ";

    FunctionalInterfaces.Consumer<QrCodeInfo> resultCallback;
    FunctionalInterfaces.BiConsumer<String, String> errorCallback;

    public final void clear() {
        resultCallback = null;
        errorCallback = null;
    }

}

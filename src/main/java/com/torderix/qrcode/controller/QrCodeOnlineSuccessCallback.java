/*
 * Passes a successful online QR code result to the caller's callback. For format "03" codes it
 * first rewrites the data: HexDecoder decodes it and HexUtils.toHex re-encodes it.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.ResultCallback;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.QrCodeInfo;
import com.torderix.common.util.HexDecoder;
import com.torderix.common.util.HexUtils;
import com.torderix.common.util.ValueChecks;

/**
 * Success handler for an online code. callback receives onSuccess.
 */
final class QrCodeOnlineSuccessCallback implements FunctionalInterfaces.Consumer {
    private final String tag;
    private final ResultCallback callback;

    QrCodeOnlineSuccessCallback(String tag, ResultCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void accept(Object argument) {
        // A null result skips the conversion but is still passed to onSuccess below.
        QrCodeInfo result = (QrCodeInfo) argument;
        QrCodeController.logMessage(String.format("<<< getQrCode ^_^. <TAG:%s> ...{onLine}", tag));
        // Format "03" codes carry data that is converted before being handed out
        if (ValueChecks.isNotNull(result) && ValueChecks.isStringEqual(result.getQrcodeFormat(), "03")) {
            String data = result.getQrcodeData();
            if (ValueChecks.isNotBlank(data)) {
                String converted = HexUtils.toHex(HexDecoder.decode(data));
                // The QrCodeInfo is changed in place, so the caller receives the same object with
                // the converted string; blank data is left unchanged.
                result.setQrcodeData(converted);
            }
        }
        callback.onSuccess(result);
    }
}

/*
 * Starts the session auth for a QR code request: it logs, then hands userId, cityId, qrCodeConfig,
 * the onReady step, errorCallback and tag to SignatureHelper.runWithCallback.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.AuthRequest;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.common.util.SignatureHelper;

final class QrCodeAuthStartTask implements Runnable {
    private final String tag;
    private final String userId;
    private final String cityId;
    private final AuthRequest qrCodeConfig;
    private final Runnable onReady;
    private final FunctionalInterfaces.BiConsumer errorCallback;

    QrCodeAuthStartTask(String tag, String userId, String cityId, AuthRequest qrCodeConfig,
                        Runnable onReady, FunctionalInterfaces.BiConsumer errorCallback) {
        this.tag = tag;
        this.userId = userId;
        this.cityId = cityId;
        this.qrCodeConfig = qrCodeConfig;
        this.onReady = onReady;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void run() {
        QrCodeController.logMessage(String.format("~~~~~ sessionAuthForGetQrCode. <TAG:%s> do...", tag));
        // SignatureHelper.runWithCallback decides which of onReady or errorCallback runs, and
        // when. This task adds nothing beyond the log line above.
        SignatureHelper.runWithCallback(userId, cityId, qrCodeConfig, onReady, errorCallback, tag);
    }
}

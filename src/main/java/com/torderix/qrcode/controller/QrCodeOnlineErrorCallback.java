package com.torderix.qrcode.controller;

import com.torderix.auth.session.AuthSdk;
import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.ResultCallback;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.common.util.Counter;

/**
 * Error handler for the online request. It retries through authThenGetQrCode while the counter
 * allows, and otherwise reports the failure.
 */
final class QrCodeOnlineErrorCallback implements FunctionalInterfaces.BiConsumer {
    private final QrCodeController service;
    private final Counter retryCounter;
    private final String userId;
    private final String cityId;
    private final String serviceScope;
    private final String qrCodeScene;
    private final String tag;
    private final AuthRequest qrCodeConfig;
    private final ResultCallback callback;
    private final String tag2;

    QrCodeOnlineErrorCallback(QrCodeController service, Counter retryCounter, String userId, String cityId,
                              String serviceScope, String qrCodeScene, String tag, AuthRequest qrCodeConfig,
                              ResultCallback callback, String tag2) {
        this.service = service;
        this.retryCounter = retryCounter;
        this.userId = userId;
        this.cityId = cityId;
        this.serviceScope = serviceScope;
        this.qrCodeScene = qrCodeScene;
        this.tag = tag;
        this.qrCodeConfig = qrCodeConfig;
        this.callback = callback;
        this.tag2 = tag2;
    }

    @Override
    public final void accept(Object argument1, Object argument2) {
        QrCodeController controller = service;
        Counter counter = retryCounter;
        // A non-String argument throws ClassCastException here.
        String errorCode = (String) argument1;
        String errorMsg = (String) argument2;
        // Retry only for recoverable errors; the counter is consumed only in that case
        boolean canRetry = AuthSdk.handleServerErrorCode(errorCode) && counter.value-- > 0;
        if (!canRetry) {
            QrCodeController.logMessage(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed (online -- isOut), value:[errorCode:%s ,errorMsg:%s]", tag2, errorCode, errorMsg));
            callback.onFail(errorCode, errorMsg);
            return;
        }

        // A retry starts over from session auth rather than only resending the request.
        controller.authThenGetQrCode(userId, cityId, serviceScope, qrCodeScene, tag, qrCodeConfig, callback, tag2);
    }
}

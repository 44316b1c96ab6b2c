/*
 * Error handler for an online QR code request that either retries by running the auth-then-fetch
 * sequence again or gives up and reports through callback.onFail. A retry needs two things:
 * AuthSdk.handleServerErrorCode must judge the error recoverable, and retryCounter must hold a
 * positive value. The counter is decremented on each such attempt.
 */
package com.torderix.qrcode.controller;

import com.torderix.auth.session.AuthSdk;
import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.ResultCallback;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.common.util.Counter;

final class QrCodeOnlineErrorCallback implements FunctionalInterfaces.BiConsumer {
    private final QrCodeController service;
    /**
     * Its value field is decremented in accept, so a Counter shared by several handlers limits all
     * of them together.
     */
    private final Counter retryCounter;
    private final String userId;
    private final String cityId;
    private final String serviceScope;
    private final String locationX;
    private final String locationY;
    private final AuthRequest qrCodeConfig;
    private final ResultCallback callback;
    private final String tag;

    QrCodeOnlineErrorCallback(QrCodeController service, Counter retryCounter, String userId, String cityId,
                              String serviceScope, String locationX, String locationY, AuthRequest qrCodeConfig,
                              ResultCallback callback, String tag) {
        this.service = service;
        this.retryCounter = retryCounter;
        this.userId = userId;
        this.cityId = cityId;
        this.serviceScope = serviceScope;
        this.locationX = locationX;
        this.locationY = locationY;
        this.qrCodeConfig = qrCodeConfig;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public final void accept(Object argument1, Object argument2) {
        Counter counter = retryCounter;
        String errorCode = (String) argument1;
        String errorMsg = (String) argument2;
        // Retry only for recoverable errors; the counter is consumed only in that case
        boolean canRetry = AuthSdk.handleServerErrorCode(errorCode) && counter.value-- > 0;
        if (!canRetry) {
            QrCodeController.logMessage(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed (online -- isOut), value:[errorCode:%s ,errorMsg:%s]", tag, errorCode, errorMsg));
            callback.onFail(errorCode, errorMsg);
            return;
        }

        // The retry passes on the same callback and tag, so the final outcome still reaches the
        // original caller and its logs keep the same tag.
        service.authThenGetQrCode(userId, cityId, serviceScope, locationX, locationY, qrCodeConfig, callback, tag);
    }
}

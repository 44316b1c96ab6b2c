/*
 * Failure step of the session auth done before fetching a QR code: it logs the failure twice, lets
 * AuthSdk react to the error code, then reports it through failCallback.onFail.
 */
package com.torderix.qrcode.controller;

import com.torderix.auth.session.AuthSdk;
import com.torderix.sdk.callback.ResultCallback;
import com.torderix.qrcode.function.FunctionalInterfaces;

final class QrCodeAuthFailTask implements FunctionalInterfaces.BiConsumer {
    private final String tag;
    private final ResultCallback failCallback;

    QrCodeAuthFailTask(String tag, ResultCallback failCallback) {
        this.tag = tag;
        this.failCallback = failCallback;
    }

    @Override
    public final void accept(Object errorCode, Object errorMsg) {
        // Both arguments are cast to String, so a non-String value throws ClassCastException
        // before failCallback runs.
        QrCodeController.logMessage(String.format("~~~~~ sessionAuthForGetQrCode. <TAG:%s> Failed... result [errorCode:%s, desc:%s]", tag, (String) errorCode, (String) errorMsg));
        QrCodeController.logMessage(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", tag, (String) errorCode, (String) errorMsg));
        // The boolean this returns is ignored here; unlike QrCodeOnlineErrorCallback, this path
        // has no retry.
        AuthSdk.handleServerErrorCode((String) errorCode);
        failCallback.onFail((String) errorCode, (String) errorMsg);
    }
}

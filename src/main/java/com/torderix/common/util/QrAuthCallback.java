/*
 * Passes a QR code authorization result to the caller's handlers. onSuccess logs with the tag and
 * runs successRunnable, and onFinish is logged as a failure and reported through the
 * three-argument consumer.
 */
package com.torderix.common.util;

import com.torderix.sdk.callback.QrCodeCallback;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.logger.LogFacade;

/**
 * 发码授权回调
 */
final class QrAuthCallback implements QrCodeCallback {
    final Runnable successRunnable;
    final FunctionalInterfaces.Consumer3 callback;
    final String tag;

    @Override
    public final void onSuccess() {
        SignatureHelper.logConcurrent(String.format("~~~~~ qrCodeAuth. <TAG:%s> forSessionAuth...success", tag));
        // successRunnable gets no arguments, so it must carry whatever state it needs.
        successRunnable.run();
    }

    @Override
    public final void onFinish(boolean needSdkAuth, String code, String msg) {
        // Logged as a failure both locally and through LogFacade. needSdkAuth, code and msg are then
        // forwarded to callback unchanged.
        SignatureHelper.logConcurrent(String.format("~~~~~ qrCodeAuth. <TAG:%s> forSessionAuth...failed, value: [needSDKAuth:%s, errorCode:%s, errorMsg:%s]", tag, needSdkAuth, code, msg));
        LogFacade.errorWithContext("w", "BwtRideCodeSdk", "qrCodeQrAuth", "-->发码授权失败 " + code);
        callback.accept3(needSdkAuth, code, msg);
    }

    /**
     * tag only labels the log lines.
     */
    QrAuthCallback(String tag, Runnable successRunnable, FunctionalInterfaces.Consumer3 callback) {
        this.tag = tag;
        this.successRunnable = successRunnable;
        this.callback = callback;
    }
}

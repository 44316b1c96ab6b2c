/*
 * Runnable that starts the QR-code auth step. run logs the attempt and hands userId, cityId,
 * serviceScope, tag and both continuations to SignatureHelper.startDeferred, which decides when
 * onSuccess or onFail is invoked. onFail takes a Boolean and two strings, the shape
 * QrCodeFailHandler implements. All fields are final, so one instance repeats the same request
 * each time it runs.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.AuthRequest;
import com.torderix.qrcode.function.FunctionalInterfaces.Consumer3;
import com.torderix.common.util.SignatureHelper;

final class QrCodeAuthTask implements Runnable {

    private final String tag;
    private final String userId;
    private final String cityId;
    private final String serviceScope;
    private final AuthRequest authRequest;
    private final Runnable onSuccess;
    private final Consumer3<Boolean, String, String> onFail;

    @Override
    public void run() {
        QrCodeRuleManager.logInfo(String.format("~~~~~ performQrCodeAuth. <TAG:%s> do...", tag));

        // tag moves from first place in the constructor to fourth place here; keep that order when
        // editing either signature.
        SignatureHelper.startDeferred(
                userId,
                cityId,
                serviceScope,
                tag,
                onSuccess,
                onFail);
    }

    QrCodeAuthTask(String tag,
                   String userId,
                   String cityId,
                   String serviceScope,
                   AuthRequest authRequest,
                   Runnable onSuccess,
                   Consumer3<Boolean, String, String> onFail
    ) {
        this.tag = tag;
        this.userId = userId;
        this.cityId = cityId;
        this.serviceScope = serviceScope;
        this.authRequest = authRequest;
        this.onSuccess = onSuccess;
        this.onFail = onFail;
    }

}

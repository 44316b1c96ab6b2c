/*
 * Runnable that performs the session-auth step of the QR-code rule flow. run logs the attempt and
 * passes user, city, AuthRequest and both continuations to SignatureHelper.runWithCallback, which
 * chooses the continuation that fires. All fields are final, so rerunning an instance repeats the
 * identical request.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.AuthRequest;
import com.torderix.qrcode.function.FunctionalInterfaces.BiConsumer;
import com.torderix.common.util.SignatureHelper;

final class SessionRuleRunnable implements Runnable {

    private final String tag;
    private final String userId;
    private final String cityId;
    private final AuthRequest authRequest;
    private final Runnable onSuccess;
    private final BiConsumer<String, String> onFail;

    @Override
    public void run() {
        QrCodeRuleManager.logInfo(String.format("~~~~~ sessionAuthForRrQule. <TAG:%s> do...", tag));

        // Argument order differs from the constructor: tag goes last here, and authRequest sits
        // between cityId and the continuations.
        SignatureHelper.runWithCallback(
                userId,
                cityId,
                authRequest,
                onSuccess,
                onFail,
                tag);
    }

    SessionRuleRunnable(String tag,
                               String userId,
                               String cityId,
                               AuthRequest authRequest,
                               Runnable onSuccess,
                               BiConsumer<String, String> onFail) {
        this.tag = tag;
        this.userId = userId;
        this.cityId = cityId;
        this.authRequest = authRequest;
        this.onSuccess = onSuccess;
        this.onFail = onFail;
    }
}

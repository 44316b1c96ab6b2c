/*
 * Sends one certificate-list request for a user and city. Its success path goes to
 * AuthResponseListener and its failure path to AuthErrorListener, and both share the same key and
 * callback.
 */
package com.torderix.auth.session;

import com.torderix.sdk.core.api.RideCodeApi;
import com.torderix.qrcode.function.FunctionalInterfaces.Consumer4;
import com.torderix.sdk.signing.params.SignUtils;

final class AuthRequestTask implements Runnable {
    private final QrCodeAuth qrCodeAuth;
    private final String tag;
    private final String userId;
    private final String cityId;
    private final Runnable onSuccess;
    private final Consumer4 callback;

    @Override
    public final void run() {
        QrCodeAuth.logQrCodeAuth(String.format("==========qrCodeAuth do...========>>>>> <TAG:%s>", tag));
        // Taken before the request is sent, so the response listener receives the time this round
        // started.
        long startTime = System.currentTimeMillis();
        String nonce = SignUtils.generateNonce();
        // Built by the same buildKey that QrCodeAuth uses to queue callbacks, so results reach the
        // right queue; it is null if either id is empty.
        String key = QrCodeAuth.buildKey(userId, cityId);
        RideCodeApi.requestCertList(userId, cityId, nonce, new AuthResponseListener(callback, key, userId, cityId, startTime, nonce, onSuccess), new AuthErrorListener(key, userId, cityId, callback));
    }

    AuthRequestTask(QrCodeAuth qrCodeAuth, String tag, String userId, String cityId, Runnable onSuccess, Consumer4 callback) {
        this.qrCodeAuth = qrCodeAuth;
        this.tag = tag;
        this.userId = userId;
        this.cityId = cityId;
        this.onSuccess = onSuccess;
        this.callback = callback;
    }
}

/*
 * Feeds an auth result back into a new auth round: run() logs the key and calls doQrCodeAuth with
 * the response's five fields, read in order as userId, cityId, scope, tag and key.
 */
package com.torderix.auth.session;

import com.torderix.core.tuple.Quintuple;

final class AuthBackCallbackTask implements Runnable {
    private final QrCodeAuth qrCodeAuth;
    private final String key;
    private final Quintuple response;

    @Override
    public final void run() {
        QrCodeAuth.logQrCodeAuth(String.format("QrCodeAuth Success,--> doQrCodeAuth for backs...  key: %s", key));
        qrCodeAuth.doQrCodeAuth((String) response.first, (String) response.second, (String) response.third, (String) response.fourth, (String) response.fifth);
    }

    AuthBackCallbackTask(QrCodeAuth qrCodeAuth, String key, Quintuple response) {
        this.qrCodeAuth = qrCodeAuth;
        this.key = key;
        this.response = response;
    }
}

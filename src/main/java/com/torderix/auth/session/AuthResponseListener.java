/*
 * Sends a certificate-list response to one of two outcomes for a key. A null body is reported
 * through the callback with the PLATFORM_RESPONSE_QRCODEAUTH_RESULT_ISNULL code. Otherwise the
 * response's success flag picks SyncCheckTask, which receives the request's user, city, start time
 * and nonce, or FailureTask, which receives only the response and key.
 */
package com.torderix.auth.session;

import com.torderix.qrcode.function.FunctionalInterfaces.Consumer4;
import com.torderix.sdk.model.CertListResponse;
import com.android.volley.Response;
import com.torderix.storage.ErrorCode;

final class AuthResponseListener implements Response.Listener<CertListResponse> {
    private final Consumer4 callback;
    private final String key;
    private final String userId;
    private final String cityId;
    private final long startTime;
    private final String nonce;
    private final Runnable onSuccess;

    @Override
    public final void onResponse(CertListResponse response) {
        if (response == null) {
            ErrorCode fromLegacyKey = ErrorCode.fromLegacyKey("PLATFORM_RESPONSE_QRCODEAUTH_RESULT_ISNULL");
            callback.accept2(false, fromLegacyKey.code, fromLegacyKey.message, key);
        } else {
            // Both tasks are built before the flag is read, but only the chosen one runs; for
            // example, success false runs FailureTask alone.
            Runnable runnable = new SyncCheckTask(userId, cityId, startTime, nonce, response, onSuccess, callback, key);
            Runnable runnable2 = new FailureTask(callback, response, key);
            if (response.success) {
                runnable.run();
            } else {
                runnable2.run();
            }
        }
    }

    AuthResponseListener(Consumer4 callback, String key, String userId, String cityId, long startTime, String nonce, Runnable onSuccess) {
        this.callback = callback;
        this.key = key;
        this.userId = userId;
        this.cityId = cityId;
        this.startTime = startTime;
        this.nonce = nonce;
        this.onSuccess = onSuccess;
    }
}

/*
 * Reports a failed certificate-list request for one key through the supplied four-argument
 * callback. A BwtVolleyError is handed to FailureNotifier together with the key, and any other
 * error is reported under the QR_AUTH_THROWABLE_ERROR code.
 */
package com.torderix.auth.session;

import com.torderix.core.net.BwtVolleyError;
import com.torderix.qrcode.function.FunctionalInterfaces.Consumer4;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torderix.storage.ErrorCode;

final class AuthErrorListener implements Response.ErrorListener {
    private final String key;
    private final String userId;
    private final String cityId;
    private final Consumer4 callback;

    @Override
    public final void onErrorResponse(VolleyError error) {
        QrCodeAuth.logQrCodeAuth(String.format("----- qrCodeAuthForVolley throwable back.  key:[%s]  param: [userId:%s, cityId:%s] error: %s", key, userId, cityId, error.toString()));
        if (error instanceof BwtVolleyError) {
            BwtVolleyError bwtVolleyError = (BwtVolleyError) error;
            // The return below keeps a BwtVolleyError from also being reported with the generic
            // code.
            new FailureNotifier(callback, bwtVolleyError, key).run();
            return;
        }
        error.getCause();
        ErrorCode fromLegacyKey = ErrorCode.fromLegacyKey("QR_AUTH_THROWABLE_ERROR");
        // With a null callback the generic failure is only logged.
        if (callback!= null) {
            callback.accept2(false, fromLegacyKey.code, fromLegacyKey.message, key);
        }
    }

    AuthErrorListener(String key, String userId, String cityId, Consumer4 callback) {
        this.key = key;
        this.userId = userId;
        this.cityId = cityId;
        this.callback = callback;
    }
}

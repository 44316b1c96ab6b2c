/*
 * Reports a failed session-authorization request to the VoidCallback after logging the error's
 * text and message. A BwtVolleyError passes its own code and message through FailureNotifier2, and
 * any other error is reported with the SESSION_AUTH_THROWABLE_ERROR code.
 */
package com.torderix.auth.session;

import com.torderix.sdk.callback.VoidCallback;
import com.torderix.core.net.BwtVolleyError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torderix.storage.ErrorCode;
import com.torderix.common.util.SignatureHelper;

final class SessionAuthErrorHandler implements Response.ErrorListener {
    private final VoidCallback callback;

    @Override
    public final void onErrorResponse(VolleyError error) {
        SignatureHelper.logConcurrent("var1:" + error.toString() + error.getMessage());
        if (error instanceof BwtVolleyError) {
            BwtVolleyError volleyError = (BwtVolleyError) error;
            new FailureNotifier2(callback, volleyError).run();
        } else {
            error.getCause();
            ErrorCode errorCode = ErrorCode.fromLegacyKey("SESSION_AUTH_THROWABLE_ERROR");
            // Other errors reach the caller only as this fixed code and message; the log line
            // above is the only trace of their cause.
            callback.onFail(errorCode.code, errorCode.message);
        }
    }

    SessionAuthErrorHandler(VoidCallback callback) {
        this.callback = callback;
    }
}

/*
 * Error listener for the rules request that RuleSyncTask sends. It reports each failure to a
 * three-argument callback as code, message and key.
 */
package com.torderix.auth.session;

import com.torderix.core.net.BwtVolleyError;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torderix.storage.ErrorCode;

/**
 * Maps transport errors to the key. BwtVolleyError goes through CallbackNotifier, and anything else
 * becomes QR_AUTH_THROWABLE_ERROR.
 */
final class RuleSyncError implements Response.ErrorListener {
    private final FunctionalInterfaces.Consumer3 callback;
    private final String key;

    RuleSyncError(FunctionalInterfaces.Consumer3 callback, String key) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (error instanceof BwtVolleyError){
            BwtVolleyError error2 = (BwtVolleyError)error;
            new CallbackNotifier(callback,error2,key).run();
        }else {
            error.getCause();
            // For any error other than BwtVolleyError, the callback sees only the fixed code and
            // message of this entry, not the error's own details. A null callback drops the error.
            ErrorCode errorc = ErrorCode.fromLegacyKey("QR_AUTH_THROWABLE_ERROR");
            if (callback != null) {
                callback.accept3(errorc.code, errorc.message, key);
            }
        }
    }
}

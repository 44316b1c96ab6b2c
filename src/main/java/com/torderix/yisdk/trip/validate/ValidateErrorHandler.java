/*
 * Turns a Volley error into a CityListCallback failure. A BwtVolleyError passes on its own code
 * and message; null or any other error type becomes SERVER_EXCEPTION.
 */
package com.torderix.yisdk.trip.validate;

import com.torderix.sdk.callback.CityListCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torderix.core.net.BwtVolleyError;
import com.torderix.storage.ErrorCode;

final class ValidateErrorHandler implements Response.ErrorListener {

    /**
     * Must be non-null, because onErrorResponse calls it without a check.
     */
    private final CityListCallback callback;

    @Override
    public final void onErrorResponse(VolleyError originalError) {
        VolleyError error = originalError;
        if (error == null || !(error instanceof BwtVolleyError)) {
            ErrorCode systemError = ErrorCode.SERVER_EXCEPTION;
            callback.onFail(systemError.code, systemError.message);
            return;
        }
        BwtVolleyError volleyError = ((BwtVolleyError) error);
        callback.onFail(volleyError.errorCode, volleyError.errorMessage);
    }

    ValidateErrorHandler(CityListCallback callback) {
        this.callback = callback;
    }
}

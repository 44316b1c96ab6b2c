/*
 * Reports a Volley error to a CityListCallback. A BwtVolleyError supplies the code and message,
 * while null or any other error type, such as a NoConnectionError, is reported as
 * SERVER_EXCEPTION.
 */
package com.torderix.yisdk.trip.validate;

import com.torderix.sdk.callback.CityListCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torderix.core.net.BwtVolleyError;
import com.torderix.storage.ErrorCode;

public final class ValidateErrorListener implements Response.ErrorListener {

    /**
     * Must be non-null, because every branch of onErrorResponse calls it.
     */
    private final CityListCallback callback;

    public ValidateErrorListener(CityListCallback callback) {
        this.callback = callback;
    }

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
}

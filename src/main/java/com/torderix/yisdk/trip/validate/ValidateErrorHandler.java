package com.torderix.yisdk.trip.validate;

import com.torderix.sdk.callback.CityListCallback;
import com.torderix.base.sdk.http.RequestError;
import com.torderix.base.sdk.http.ResponseCallbacks;
import com.torderix.core.net.BwtVolleyError;
import com.torderix.storage.ErrorCode;

/**
 * Only a BwtVolleyError passes its own code and message through. A null error or any other error
 * type becomes SERVER_EXCEPTION. The callback must not be null.
 */
final class ValidateErrorHandler implements ResponseCallbacks.ErrorListener {

    private final CityListCallback callback;

    @Override
    public final void onErrorResponse(RequestError originalError) {
        CityListCallback cityListCallback = callback;
        RequestError error = originalError;
        if (error == null || !(error instanceof BwtVolleyError)) {
            ErrorCode systemError = ErrorCode.SERVER_EXCEPTION;
            cityListCallback.onFail(systemError.code, systemError.message);
            return;
        }
        BwtVolleyError volleyError = ((BwtVolleyError) error);
        cityListCallback.onFail(volleyError.errorCode, volleyError.errorMessage);
    }

    ValidateErrorHandler(CityListCallback callback) {
        this.callback = callback;
    }
}

/*
 * Delivers a parsed city-list response to a CityListCallback. A null response becomes
 * SERVER_EXCEPTION, a failing isOk() or a missing result passes on the server's errcode and
 * errmsg, and only a complete response reaches onSuccess with result.cityList.
 */
package com.torderix.yisdk.trip.validate;

import com.torderix.sdk.callback.CityListCallback;
import com.android.volley.Response;
import com.torderix.sdk.model.CityListResponse;
import com.torderix.storage.ErrorCode;

public final class ValidateResponseListener implements Response.Listener<CityListResponse> {

    /**
     * Must be non-null, because onResponse calls it on every path.
     */
    private final CityListCallback callback;

    public ValidateResponseListener(CityListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(CityListResponse originalData) {
        CityListResponse response = originalData;
        if (response == null) {
            ErrorCode systemError = ErrorCode.SERVER_EXCEPTION;
            callback.onFail(systemError.code, systemError.message);
            return;
        }
        if (!response.isOk()) {
            callback.onFail(response.errcode, response.errmsg);
            return;
        }

        // This check keeps onSuccess from reading cityList through a null result. Such a response
        // is reported with its own errcode and errmsg, even though it passed isOk().
        if (response.result == null) {
            callback.onFail(response.errcode, response.errmsg);
            return;
        }

        callback.onSuccess(response.result.cityList);
    }
}

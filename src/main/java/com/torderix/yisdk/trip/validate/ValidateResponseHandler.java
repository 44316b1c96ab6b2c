/*
 * Turns a parsed city-list response into exactly one callback call. A null response gives
 * SERVER_EXCEPTION, a response that fails isOk() or lacks a result gives the server's errcode and
 * errmsg, and otherwise onSuccess receives result.cityList.
 */
package com.torderix.yisdk.trip.validate;

import com.torderix.sdk.callback.CityListCallback;
import com.android.volley.Response;
import com.torderix.sdk.model.CityListResponse;
import com.torderix.storage.ErrorCode;

final class ValidateResponseHandler implements Response.Listener<CityListResponse> {

    /**
     * Must be non-null, because every branch of onResponse calls it.
     */
    private final CityListCallback callback;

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

        // A response can pass isOk() and still carry no result; it is then reported as a failure
        // with whatever errcode and errmsg it holds.
        if (response.result == null) {
            callback.onFail(response.errcode, response.errmsg);
            return;
        }

        callback.onSuccess(response.result.cityList);
    }

    ValidateResponseHandler(CityListCallback callback) {
        this.callback = callback;
    }
}

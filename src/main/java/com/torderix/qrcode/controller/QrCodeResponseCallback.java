/*
 * Volley listener for the online QR code call that sorts each response into one of three outcomes.
 * A null response goes to errorCallback with the RIDEQRCODE_RESULT_ISNULL code and message. An ok
 * response passes its result to successCallback. Any other response goes to errorCallback after
 * AuthSdk has seen its error code.
 */
package com.torderix.qrcode.controller;

import com.torderix.auth.session.AuthSdk;
import com.torderix.storage.ErrorCode;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.QrCodeResponse;
import com.android.volley.Response;

final class QrCodeResponseCallback implements Response.Listener {
    private final String tag;
    private final FunctionalInterfaces.BiConsumer errorCallback;
    private final FunctionalInterfaces.Consumer successCallback;

    QrCodeResponseCallback(String tag, FunctionalInterfaces.BiConsumer errorCallback, FunctionalInterfaces.Consumer successCallback) {
        this.tag = tag;
        this.errorCallback = errorCallback;
        this.successCallback = successCallback;
    }

    @Override
    public final void onResponse(Object response) {
        QrCodeResponse qrResponse = (QrCodeResponse) response;
        QrCodeController.logMessage(String.format(" ----- getRideQrCodeForVolley._QrCodeResponse  <TAG:%s> ...{onLine}", tag));
        if (qrResponse == null) {
            ErrorCode errorCode = ErrorCode.RIDEQRCODE_RESULT_ISNULL;
            QrCodeController.logMessage("<anchor>  online  response is null.");
            errorCallback.accept(errorCode.code, errorCode.message);
        } else if (qrResponse.isOk()) {
            QrCodeController.logMessage(String.format("<<< getQrCode ^_^. <TAG:%s> ...{onLine}", tag));
            // Only the inner result is forwarded, not the response wrapper.
            successCallback.accept(qrResponse.result);
        } else {
            AuthSdk.handleServerErrorCode(qrResponse.errcode);
            // The message joins code and text with a comma, so errcode "A1" with errmsg "bad"
            // becomes "A1,bad".
            errorCallback.accept(qrResponse.errcode, qrResponse.errcode + "," + qrResponse.errmsg);
        }
    }
}

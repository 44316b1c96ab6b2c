/*
 * Receives the result of an asynchronous upload started from the guide screen and only logs it:
 * failures at error level with type, code and message, success at debug level, while start and
 * finish do nothing.
 */
package com.webank.facelight.ui;

import com.webank.mbank.http.Callbacks;

import java.io.IOException;

import com.webank.normal.log.WeLogger;

final class AuthUploadCallback implements Callbacks.SimpleCallback<Object> {

    /**
     * Guide screen this callback was created for; set once in the constructor.
     */
    final FaceGuideActivity activity;

    @Override
    public final void onStart(Callbacks callbacks) {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onError(Callbacks callbacks, Callbacks.ErrorType errorType, int code, String message, IOException exception) {
        WeLogger.error("FaceGuideActivity", "upload auth failed!errType=" + errorType + "i=" + code + "s=" + message);
    }

    @Override
    public final void onSuccess(Callbacks callbacks, Object bizSubmitResult) {
        WeLogger.debug("FaceGuideActivity", "upload auth success!");
    }

    AuthUploadCallback(FaceGuideActivity pFaceGuideActivity) {
        this.activity = pFaceGuideActivity;
    }
}

package com.torderix.auth.session;

import com.torderix.sdk.qrcode.error.ApiError;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.qrcode.net.ResponseError;
import com.torderix.sdk.qrcode.net.response.ResponseErrorListener;
import com.torderix.storage.ErrorCode;

/**
 * Maps transport errors to the key. ApiError goes through CallbackNotifier, and anything else
 * becomes QR_AUTH_THROWABLE_ERROR.
 */
final class RuleSyncError implements ResponseErrorListener {
    private final FunctionalInterfaces.Consumer3 callback;
    private final String key;

    RuleSyncError(FunctionalInterfaces.Consumer3 callback, String key) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void onError(ResponseError error) {
        FunctionalInterfaces.Consumer3 consumer3 = callback;
        String key = this.key;
        if (error instanceof ApiError){
            ApiError error2 = (ApiError)error;
            new CallbackNotifier(consumer3,error2,key).run();
        }else {
            error.getCause();
            ErrorCode errorc = ErrorCode.fromLegacyKey("QR_AUTH_THROWABLE_ERROR");
            // A null consumer drops the error.
            if (consumer3 != null) {
                consumer3.accept3(errorc.code, errorc.message, key);
            }
        }
    }
}

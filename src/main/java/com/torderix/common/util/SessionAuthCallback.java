/*
 * Turns a session authorization result into either the success Runnable or an error code and
 * message for the BiConsumer, filling in defaults where none were given.
 */
package com.torderix.common.util;

import android.text.TextUtils;

import com.torderix.sdk.callback.SessionCallback;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.storage.ErrorCode;

/**
 * 会话授权回调
 */
final class SessionAuthCallback implements SessionCallback {

    final Runnable successRunnable;
    final FunctionalInterfaces.BiConsumer errorConsumer;

    @Override
    public final void onFail(String code, String msg) {
        String errMsg;
        String errCode;
        // An empty or null code is reported as ErrorCode.SESSIONAUTH_FAIL, and a given code is
        // passed on unchanged. Only a null msg is replaced by default text, so an empty msg is
        // kept. Example: onFail(null, null) reports SESSIONAUTH_FAIL with "SDK授权失败", while
        // onFail(code, null) keeps code and uses "用户未注册".
        if (TextUtils.isEmpty(code)) {
            errCode = ErrorCode.SESSIONAUTH_FAIL.code;
            if (msg == null) {
                errMsg = "SDK授权失败";
            } else {
                errMsg = msg;
            }
            errorConsumer.accept(errCode, errMsg);
        } else {
            if (msg == null) {
                errMsg = "用户未注册";
            } else {
                errMsg = msg;
            }
            errCode = code;

            errorConsumer.accept(errCode, errMsg);
        }
    }

    @Override
    public final void onSuccess() {
        successRunnable.run();
    }

    SessionAuthCallback(Runnable successRunnable, FunctionalInterfaces.BiConsumer errorConsumer) {
        this.successRunnable = successRunnable;
        this.errorConsumer = errorConsumer;
    }
}

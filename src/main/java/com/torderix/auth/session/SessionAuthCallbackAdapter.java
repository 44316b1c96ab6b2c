/*
 * Bridges the VoidCallback given to AuthSdk.sessionAuth back to the owning
 * SessionAuthSignCallback, routing failure to its failure consumer and success to its success
 * runnable.
 */
package com.torderix.auth.session;

import com.torderix.sdk.callback.VoidCallback;

/**
 * 会话授权请求回调
 */
final class SessionAuthCallbackAdapter implements VoidCallback {
    final SessionAuthSignCallback outer;

    SessionAuthCallbackAdapter(SessionAuthSignCallback sessionAuthSignCallback) {
        this.outer = sessionAuthSignCallback;
    }

    @Override
    public final void onFail(String errorCode, String errorMsg) {
        outer.failureCallback.accept(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess() {
        outer.onSuccess.run();
    }
}

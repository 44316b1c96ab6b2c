package com.torderix.auth.session;

import com.torderix.sdk.callback.VoidCallback;

/**
 * 会话授权请求回调
 */
final class SessionAuthCallbackAdapter implements VoidCallback {
    /**
     * Routes sessionAuth's result to the outer callback's success runnable or failure consumer.
     */
    final SessionAuthSignCallback outer;

    SessionAuthCallbackAdapter(SessionAuthSignCallback sessionAuthSignCallback) {
        this.outer = sessionAuthSignCallback;
    }

    @Override
    public final void onFail(String str, String str2) {
        outer.failureCallback.accept(str, str2);
    }

    @Override
    public final void onSuccess() {
        outer.onSuccess.run();
    }
}

/*
 * Carries the app's answer to an auth request back into the SDK: the three strings given to
 * needAuthCallBack go unchanged to the wrapped AuthCallback.onResult. AuthCallbackWrapper creates
 * one of these for each request.
 */
package com.torderix.yisdk;

import com.torderix.sdk.callback.AuthCallback;
import com.torderix.yisdk.yisdkinterface.OnYXAuthApplyCallBack;

/**
 * @file AuthApplyCallbackWrapper.java
 */
final class AuthApplyCallbackWrapper implements OnYXAuthApplyCallBack {

    final AuthCallbackWrapper outer;

    final AuthCallback applyCallback;

    AuthApplyCallbackWrapper(AuthCallbackWrapper outer, AuthCallback authCallback) {
        this.outer = outer;
        applyCallback = authCallback;
    }

    @Override
    public final void needAuthCallBack(String paramOne, String paramTwo, String paramThree) {
        applyCallback.onResult(paramOne, paramTwo, paramThree);
    }

}

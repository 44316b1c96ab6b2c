/*
 * Adapts the app's OnYXAppAuthCallBack to the SDK's AuthRequest interface and is registered by
 * BwtYiiSdk.registerYXOnAppAuthCallBack. Each request passes its four strings to onAppAuth with a
 * new AuthApplyCallbackWrapper, so the app's reply reaches that request's AuthCallback.
 */
package com.torderix.yisdk;

import com.torderix.sdk.callback.AuthCallback;
import com.torderix.sdk.callback.AuthRequest;
import com.torderix.yisdk.yisdkinterface.OnYXAppAuthCallBack;

/**
 * @file AuthCallbackWrapper.java
 */
final class AuthCallbackWrapper implements AuthRequest {

    final BwtYiiSdk sdk;
    final OnYXAppAuthCallBack callback;

    AuthCallbackWrapper(BwtYiiSdk sdk, OnYXAppAuthCallBack onYXAppAuthCallBack) {
        this.sdk = sdk;
        callback = onYXAppAuthCallBack;
    }

    @Override
    public final void request(String paramOne, String paramTwo, String paramThree, String paramFour, AuthCallback authCallback) {
        callback.onAppAuth(paramOne, paramTwo, paramThree, paramFour, new AuthApplyCallbackWrapper(this, authCallback));
    }

}

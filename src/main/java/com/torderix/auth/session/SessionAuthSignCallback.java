/*
 * Receives the app's signature over the session data. When both the signed string and the
 * signature are present, it calls AuthSdk.sessionAuth with them, the nonce, the user and city ids
 * and the plain session id. The outcome comes back through SessionAuthCallbackAdapter, which
 * invokes this object's onSuccess runnable or failureCallback. A missing signature fails directly
 * through failureCallback.
 */
package com.torderix.auth.session;

import android.text.TextUtils;

import com.torderix.sdk.callback.AuthCallback;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.storage.ErrorCode;
import com.torderix.storage.StringStore;
import com.torderix.common.util.ValueChecks;

final class SessionAuthSignCallback implements AuthCallback {
    final SessionAuthManager manager;
    final String userId;

    final String cityId;

    final FunctionalInterfaces.BiConsumer failureCallback;

    /**
     * The nonce created by SessionAuthRequestTask, sent as the third argument of sessionAuth.
     */
    final String deviceKey;

    /**
     * The plain, unencrypted session id; sessionAuth rejects the call if it is empty.
     */
    final String sessionId;

    final Runnable onSuccess;

    SessionAuthSignCallback(SessionAuthManager sessionAuthManager, String userId, String cityId, FunctionalInterfaces.BiConsumer failureCallback, String deviceKey, String sessionId, Runnable onSuccess) {
        this.manager = sessionAuthManager;
        this.userId = userId;
        this.cityId = cityId;
        this.failureCallback = failureCallback;
        this.deviceKey = deviceKey;
        this.sessionId = sessionId;
        this.onSuccess = onSuccess;
    }


    @Override
    public final void onResult(String authStr, String signature, String signAlgorithm) {
        SessionAuthManager.log("---APP->SDK--- from app,  needAuthCallBack call in....");

        // A non-empty signAlgorithm replaces StringStore's first slot, which initialize set to the signing
        // algorithm name.
        if (!TextUtils.isEmpty(signAlgorithm)) {
            StringStore.setFirstValue(signAlgorithm);
        }

        // Both authStr and signature must be non-blank. Otherwise the attempt fails with
        // APPSIGNFORSESSIONAUTH_FAIL and sessionAuth is not called.
        if (!ValueChecks.allNotBlank(authStr, signature)) {
            SessionAuthManager.log(ValueChecks.joinNotBlank("userId:", this.userId, ", cityId:", this.cityId, "  App对会话授权信息签名失败,不排除是断网络造成. ", "authStr: ", authStr, ", signature:", signature));
            failureCallback.accept(ErrorCode.APPSIGNFORSESSIONAUTH_FAIL.code, "会话授权失败了");
            return;
        }

        // AuthSdk.sessionAuth is synchronized on the AuthSdk class, so concurrent sign results are
        // processed one at a time.
        AuthSdk.sessionAuth(authStr, signature, deviceKey, this.userId, this.cityId, this.sessionId, new SessionAuthCallbackAdapter(this));
    }


}

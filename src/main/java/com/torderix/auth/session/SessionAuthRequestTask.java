/*
 * Performs one session-auth attempt. It makes a fresh session id, encrypts it with the platform
 * public key held in StringStore's second slot, and asks the app's AuthRequest to sign it. The
 * AuthRequest receives a SessionAuthSignCallback that carries the ids, the nonce and both outcome
 * callbacks. If no AuthRequest was given and none is registered in SdkCallbackHolder, the attempt
 * fails at once with ONAPPAUTHCALLBACK_ISNULL.
 */
package com.torderix.auth.session;

import com.torderix.sdk.core.SdkCallbackHolder;
import com.torderix.sdk.callback.AuthRequest;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.signing.SdkConfig;
import com.torderix.request.util.TimeUtils;
import com.torderix.sdk.signing.params.SignUtils;
import com.torderix.storage.ErrorCode;
import com.torderix.storage.StringStore;
import com.torderix.sdk.core.util.CryptoUtils;

final class SessionAuthRequestTask implements Runnable {
    private final SessionAuthManager manager;
    private final String tag;

    private final String userId;

    private final String cityId;

    private final AuthRequest authRequest;

    private final Runnable onSuccess;

    private final FunctionalInterfaces.BiConsumer failureCallback;

    SessionAuthRequestTask(SessionAuthManager sessionAuthManager, String tag, String userId, String cityId, AuthRequest authRequest, Runnable successNotifier, FunctionalInterfaces.BiConsumer callback) {
        this.manager = sessionAuthManager;
        this.tag = tag;
        this.userId = userId;
        this.cityId = cityId;
        this.authRequest = authRequest;
        this.onSuccess = successNotifier;
        this.failureCallback = callback;
    }

    @Override
    public final void run() {
        SessionAuthManager sessionAuthManager = this.manager;
        AuthRequest authRequest = this.authRequest;

        SessionAuthManager.log(String.format("==========sessionAuth do...========>>>>> <TAG:%s>", tag));
        // The plain session id is kept and later passed to sessionAuth; only its encrypted form
        // goes to the app.
        String sessionId = SignUtils.generateNonce();
        String encrypt = CryptoUtils.encrypt(sessionId, StringStore.getSecondValue());
        // This nonce goes to the app, is kept as deviceKey in SessionAuthSignCallback, and becomes
        // the third argument of sessionAuth.
        String generate = TimeUtils.generateNonce();
        String version = SdkConfig.getInstance().config.version;
        // An AuthRequest given with this request takes precedence; the one registered globally is
        // used only as a fallback.
        if (authRequest == null) {
            authRequest = SdkCallbackHolder.Instance.getInstance().callback;
        }
        if (authRequest == null) {

            failureCallback.accept(ErrorCode.ONAPPAUTHCALLBACK_ISNULL.code, "授权对象为空");
            return;
        }
        SessionAuthManager.log("---SDK->APP--- Given to app  ");
        authRequest.request(encrypt, version, generate, userId, new SessionAuthSignCallback(sessionAuthManager, userId, cityId, failureCallback, generate, sessionId, onSuccess));

    }

}

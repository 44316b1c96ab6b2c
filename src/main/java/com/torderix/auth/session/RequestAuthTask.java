package com.torderix.auth.session;

import com.torderix.sdk.core.SdkCallbackHolder;
import com.torderix.sdk.callback.AuthRequest;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.common.util.FilterCountLimiter;

/**
 * Runs on the manager's single-thread executor. It wires the success and failure paths for one
 * session-auth attempt.
 */
final class RequestAuthTask implements Runnable {
    private final SessionAuthManager manager;
    private final String tag;
    private final String userId;
    private final String cityId;
    private final AuthRequest authCallback;


    RequestAuthTask(SessionAuthManager sessionAuthManager, String str, String str2, String str3, AuthRequest authRequest) {
        this.manager = sessionAuthManager;
        this.tag = str;
        this.userId = str2;
        this.cityId = str3;
        this.authCallback = authRequest;
    }


    @Override
    public final void run() {
        SessionAuthManager sessionAuthManager = this.manager;
        String str = this.tag;
        String str2 = this.userId;
        String str3 = this.cityId;
        AuthRequest authRequest = this.authCallback;
        Runnable successNotifier = new SuccessNotifyTask(sessionAuthManager);
        AuthErrorCallback authErrorCallback = new AuthErrorCallback(sessionAuthManager);
        FilterCountLimiter filterCountLimiter = new FilterCountLimiter();
        // Errors reach AuthErrorCallback only through the limiter's filter, which uses
        // SdkCallbackHolder::isNetworkError as its predicate.
        FunctionalInterfaces.BiConsumer callback = filterCountLimiter.
                filterBiConsumer(authErrorCallback, SdkCallbackHolder::isNetworkError);

        filterCountLimiter.fallback = new SessionAuthRequestTask(
                sessionAuthManager, str, str2, str3, authRequest, successNotifier, callback);

        // The actual request is the limiter's fallback and is started here.
        filterCountLimiter.runFallback();
    }

}

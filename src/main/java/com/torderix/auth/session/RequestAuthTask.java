/*
 * Runs on SessionAuthManager's single-thread executor and assembles one session-auth attempt. It
 * builds a success notifier and a failure callback that sends what-3 to the manager's handler, and
 * hands both to a SessionAuthRequestTask that FilterCountLimiter runs as its fallback.
 */
package com.torderix.auth.session;

import com.torderix.sdk.core.SdkCallbackHolder;
import com.torderix.sdk.callback.AuthRequest;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.common.util.FilterCountLimiter;

final class RequestAuthTask implements Runnable {
    private final SessionAuthManager manager;
    private final String tag;
    private final String userId;
    private final String cityId;
    private final AuthRequest authRequest;


    RequestAuthTask(SessionAuthManager sessionAuthManager, String tag, String userId, String cityId, AuthRequest authRequest) {
        this.manager = sessionAuthManager;
        this.tag = tag;
        this.userId = userId;
        this.cityId = cityId;
        this.authRequest = authRequest;
    }


    @Override
    public final void run() {
        SessionAuthManager sessionAuthManager = this.manager;
        AuthRequest authRequest = this.authRequest;
        Runnable successNotifier = new SuccessNotifyTask(sessionAuthManager);
        AuthErrorCallback authErrorCallback = new AuthErrorCallback(sessionAuthManager);
        FilterCountLimiter filterCountLimiter = new FilterCountLimiter();
        // Failures pass through FilterCountLimiter, with SdkCallbackHolder::isNetworkError as the
        // filter, before they reach AuthErrorCallback.
        FunctionalInterfaces.BiConsumer callback = filterCountLimiter.
                filterBiConsumer(authErrorCallback, SdkCallbackHolder::isNetworkError);

        filterCountLimiter.fallback = new SessionAuthRequestTask(
                sessionAuthManager, tag, userId, cityId, authRequest, successNotifier, callback);

        // The request itself starts here, through the limiter, which holds the
        // SessionAuthRequestTask as its fallback.
        filterCountLimiter.runFallback();
    }

}

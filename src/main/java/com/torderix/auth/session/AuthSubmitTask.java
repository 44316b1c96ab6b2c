/*
 * Builds and starts one auth round on an executor thread. The round's success action is an
 * AuthSuccessTask carrying tag, key, ids and scope. Its results end in an AuthCallback bound to
 * the QrCodeAuth instance.
 */
package com.torderix.auth.session;

import com.torderix.sdk.core.SdkCallbackHolder;
import com.torderix.qrcode.function.FunctionalInterfaces.Consumer4;
import com.torderix.qrcode.function.FunctionalInterfaces.Function;
import com.torderix.common.util.FilterCountLimiter;

final class AuthSubmitTask implements Runnable {

    private final QrCodeAuth qrCodeAuth;
    private final String tag;
    private final String key;
    private final String userId;
    private final String cityId;
    private final String serviceScope;

    @Override
    public final void run() {
        Runnable authRequestTask = new AuthSuccessTask(qrCodeAuth, tag, key, userId, cityId, serviceScope);
        Consumer4 authCallback = new AuthCallback(qrCodeAuth);

        FilterCountLimiter limiter = new FilterCountLimiter();
        Function<String, Boolean> errorFilter = SdkCallbackHolder::isNetworkError;
        // Callback results are passed through the limiter with the network error filter
        Consumer4 filteredCallback = (first, second, third, fourth) -> limiter.acceptFilteredQuad(errorFilter, authCallback, first, second, third, fourth);
        // The request task is given the filtered callback rather than authCallback, so its results
        // pass through the limiter. The fallback is assigned first, so the limiter already holds
        // the task when runFallback is called.
        limiter.fallback = new AuthRequestTask(qrCodeAuth, tag, userId, cityId, authRequestTask, filteredCallback);
        limiter.runFallback();
    }

    AuthSubmitTask(QrCodeAuth qrCodeAuth, String tag, String key, String userId, String cityId, String serviceScope) {
        this.qrCodeAuth = qrCodeAuth;
        this.tag = tag;
        this.key = key;
        this.userId = userId;
        this.cityId = cityId;
        this.serviceScope = serviceScope;
    }
}

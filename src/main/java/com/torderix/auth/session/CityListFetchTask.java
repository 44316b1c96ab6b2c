/*
 * Runs on the manager's single-thread executor and sets up one city-list request. It creates
 * success and error callbacks bound to the manager and registers the error callback with a
 * FilterCountLimiter, using SdkCallbackHolder's network-error predicate. It then calls runFallback
 * with a CityListRequestTask set as the limiter's fallback.
 */
package com.torderix.auth.session;

import com.torderix.sdk.core.SdkCallbackHolder;
import com.torderix.common.util.FilterCountLimiter;

final class CityListFetchTask implements Runnable {
    private final CityListManager manager;
    private final String tag;
    private final String type;

    @Override
    public final void run() {
        CityListSuccessCallback successCallback = new CityListSuccessCallback(manager);
        CityListErrorCallback errorCallback = new CityListErrorCallback(manager);
        FilterCountLimiter limiter = new FilterCountLimiter();
        limiter.filterBiConsumer(errorCallback, SdkCallbackHolder::isNetworkError);
        limiter.fallback = new CityListRequestTask(manager, tag, type, successCallback, errorCallback);
        limiter.runFallback();
    }

    CityListFetchTask(CityListManager manager, String tag, String type) {
        this.manager = manager;
        this.tag = tag;
        this.type = type;
    }
}

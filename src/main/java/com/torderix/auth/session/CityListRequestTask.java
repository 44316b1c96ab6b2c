/*
 * Performs the actual city-list network call through RideCodeApi.requestCityList after logging the
 * tag. It connects the response and error listeners to CityListManager's static dispatch methods,
 * which in turn drive the success and error consumers that the fetch task created.
 */
package com.torderix.auth.session;

import com.torderix.sdk.core.api.RideCodeApi;
import com.torderix.qrcode.function.FunctionalInterfaces.BiConsumer;
import com.torderix.qrcode.function.FunctionalInterfaces.Consumer;

final class CityListRequestTask implements Runnable {
    private final CityListManager manager;
    private final String tag;
    private final String type;
    private final Consumer successCallback;
    private final BiConsumer errorCallback;

    @Override
    public final void run() {
        CityListManager.log(String.format("==========getCityList do...========>>>>> <TAG:%s>", tag));
        // The lambdas capture this task's consumers, so each request reports only to the callbacks
        // built for it in CityListFetchTask.
        RideCodeApi.requestCityList(type, response -> CityListManager.dispatchCityList(errorCallback, successCallback, response),
                error -> CityListManager.dispatchError(errorCallback, error));
    }

    CityListRequestTask(CityListManager manager, String tag, String type, Consumer successCallback, BiConsumer errorCallback) {
        this.manager = manager;
        this.tag = tag;
        this.type = type;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }
}

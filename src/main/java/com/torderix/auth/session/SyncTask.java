/*
 * Runs on QrCodeSync's worker pool and wires up one rule sync. AuthResultMessenger and
 * AuthErrorMessenger carry the outcome back to the QrCodeSync manager, and RuleSyncTask sends the
 * request.
 */
package com.torderix.auth.session;

import com.torderix.sdk.core.SdkCallbackHolder;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.common.util.FilterCountLimiter;

final class SyncTask implements Runnable {
    private final QrCodeSync manager;
    private final String key;
    private final String tag;
    private final String userId;
    private final String cityCode;
    private final String serviceScope;

    SyncTask(QrCodeSync manager,String key, String tag, String userId, String cityCode, String serviceScope) {
        this.manager = manager;
        this.key = key;
        this.tag = tag;
        this.userId = userId;
        this.cityCode = cityCode;
        this.serviceScope = serviceScope;
    }

    @Override
    public final void run() {
        // The success messenger gets the key so the outcome can be matched to its pending entry.
        // The error messenger gets only the manager, because each error call already carries the
        // key as its third argument.
        AuthResultMessenger callback = new AuthResultMessenger( manager,key);
        FunctionalInterfaces.Consumer3 errorCallback = new AuthErrorMessenger(manager);
        FilterCountLimiter filter = new FilterCountLimiter();
        // Errors from RuleSyncTask first go through filter.acceptFiltered, with
        // SdkCallbackHolder.isNetworkError as the test, before they can reach AuthErrorMessenger.
        FunctionalInterfaces.Function<String, Boolean> networkErrorCheck = SdkCallbackHolder::isNetworkError;
        //错误回调先交给过滤器按网络错误判断处理
        FunctionalInterfaces.Consumer3 filteredErrorCallback = (code, message, errorKey) -> filter.acceptFiltered(networkErrorCheck, errorCallback, code, message, errorKey);
        //设置同步任务
        filter.fallback = new RuleSyncTask(manager, tag, key, userId, cityCode, serviceScope, callback, filteredErrorCallback);
        //执行
        filter.runFallback();
    }
}

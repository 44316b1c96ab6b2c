/*
 * Background step of a rule sync. It logs the thread and time, rebuilds the key from userId,
 * cityCode and serviceScope, and sends the rules request through RideCodeApi.requestRules.
 * RuleSyncResponse handles replies and RuleSyncError handles transport failures. Both listeners
 * get the rebuilt key, which equals the key QrCodeSync stored, because both come from
 * QrCodeSync.buildKey on the same three values.
 */
package com.torderix.auth.session;

import com.torderix.sdk.core.api.RideCodeApi;
import com.torderix.qrcode.function.FunctionalInterfaces;

final class RuleSyncTask implements Runnable {
    private final QrCodeSync manager;
    private final String tag;
    private final String key;
    private final String userId;
    private final String cityCode;
    private final String serviceScope;
    private final FunctionalInterfaces.Consumer callback;
    private final FunctionalInterfaces.Consumer3 errorCallback;

    RuleSyncTask(QrCodeSync manager, String tag, String key, String userId, String cityCode,
                 String serviceScope, FunctionalInterfaces.Consumer callback, FunctionalInterfaces.Consumer3 errorCallback) {
        this.manager = manager;
        this.tag = tag;
        this.key = key;
        this.userId = userId;
        this.cityCode = cityCode;
        this.serviceScope = serviceScope;
        this.callback = callback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void run() {
        QrCodeSync.logSync(String.format("==========qrCodeSync do...========>>>>> <TAG:%s>  param: [key:%s, ThreadId: %s, timestamp:%s]", tag, key, Long.valueOf(Thread.currentThread().getId()), Long.valueOf(System.currentTimeMillis())));
        String key2 = QrCodeSync.buildKey(userId, cityCode, serviceScope);
        System.currentTimeMillis();
        RideCodeApi.requestRules(userId, cityCode, new RuleSyncResponse(manager, errorCallback, key2, userId, cityCode, serviceScope, callback), new RuleSyncError(errorCallback, key2));
    }
}

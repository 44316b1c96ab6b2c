/*
 * Success continuation for the session-auth step. It logs the success, then calls
 * QrCodeRuleManager.performSyncQrCodeRule again for the same user, city, request and callback, so
 * the sync is attempted anew after authentication.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.EmptyCallback;
import com.torderix.storage.BwtDataHelper;

final class SessionRuleTask implements Runnable {

    private final QrCodeRuleManager manager;
    private final String tag;
    private final String userId;
    private final String cityId;
    private final AuthRequest authRequest;
    private final EmptyCallback callback;

    @Override
    public void run() {

        QrCodeRuleManager.logInfo(String.format("~~~~~ sessionAuthForRrQule. <TAG:%s> Success...", tag));
        // The service scope is read from BwtDataHelper when the task runs, not captured at
        // construction, so it reflects whatever was stored last. SyncRuleTask instead uses a scope
        // fixed when it was built.
        manager.performSyncQrCodeRule(
                userId,
                cityId,
                BwtDataHelper.getServiceScope(),
                authRequest,
                callback,
                tag);
    }

    SessionRuleTask(QrCodeRuleManager manager,
                    String tag,
                    String userId,
                    String cityId,
                    AuthRequest authRequest,
                    EmptyCallback callback) {
        this.manager = manager;
        this.tag = tag;
        this.userId = userId;
        this.cityId = cityId;
        this.authRequest = authRequest;
        this.callback = callback;
    }
}

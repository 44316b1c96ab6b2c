/*
 * Success continuation that logs, then calls QrCodeRuleManager.performSyncQrCodeRule again with
 * the user, city, service scope, request and callback captured at construction. Because
 * serviceScope is fixed here, a repeated sync keeps that scope even if BwtDataHelper's stored
 * scope changes; SessionRuleTask reads it fresh instead.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.EmptyCallback;

final class SyncRuleTask implements Runnable {

    private final QrCodeRuleManager controller;
    private final String tag;
    private final String userId;
    private final String cityId;
    private final String serviceScope;
    private final AuthRequest authRequest;
    private final EmptyCallback callback;

    @Override
    public void run() {
        QrCodeRuleManager.logInfo(String.format("~~~~~ performSyncQrCodeRule. <TAG:%s> Success...", tag));
        // tag goes last here, after authRequest and callback, though the constructor takes it
        // second.
        controller.performSyncQrCodeRule(
                userId,
                cityId,
                serviceScope,
                authRequest,
                callback,
                tag
        );
    }

    SyncRuleTask(QrCodeRuleManager controller,
                 String tag,
                 String userId,
                 String cityId,
                 String serviceScope,
                 AuthRequest authRequest,
                 EmptyCallback callback) {
        this.controller = controller;
        this.tag = tag;
        this.userId = userId;
        this.cityId = cityId;
        this.serviceScope = serviceScope;
        this.authRequest = authRequest;
        this.callback = callback;
    }
}

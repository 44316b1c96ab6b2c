/*
 * Runnable that issues the rule-sync request. run logs the attempt and calls
 * QrCodeRuleManager.requestRuleSync with the stored user, city, service scope and tag plus both
 * continuations, leaving the choice between them to that method. No AuthRequest is held, so this
 * step passes no transport of its own.
 */
package com.torderix.qrcode.controller;

import com.torderix.qrcode.function.FunctionalInterfaces.BiConsumer;

final class SyncRuleRunnable implements Runnable {

    private final QrCodeRuleManager manager;
    private final String tag;
    private final String userId;
    private final String cityId;
    private final String serviceScope;
    private final Runnable onSuccess;
    private final BiConsumer<String, String> onFail;

    @Override
    public void run() {
        QrCodeRuleManager.logInfo(String.format("~~~~~ performSyncQrCodeRule. <TAG:%s> do...", tag));
        // tag moves from second place in the constructor to fourth place here, ahead of the
        // continuations.
        manager.requestRuleSync(
                userId,
                cityId,
                serviceScope,
                tag,
                onSuccess,
                onFail
        );
    }

    SyncRuleRunnable(QrCodeRuleManager manager,
                     String tag,
                     String userId,
                     String cityId,
                     String serviceScope,
                     Runnable onSuccess,
                     BiConsumer<String, String> onFail) {
        this.manager = manager;
        this.tag = tag;
        this.userId = userId;
        this.cityId = cityId;
        this.serviceScope = serviceScope;
        this.onSuccess = onSuccess;
        this.onFail = onFail;
    }
}

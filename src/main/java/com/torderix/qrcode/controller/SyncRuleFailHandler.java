/*
 * Failure continuation for the rule-sync request. It logs the error code and description under
 * performSyncQrCodeRule and again as the synQrCodeRule outcome. EmptyCallback declares no methods,
 * so these log lines are the only trace of the failure.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.EmptyCallback;
import com.torderix.qrcode.function.FunctionalInterfaces.BiConsumer;

final class SyncRuleFailHandler implements BiConsumer<String, String> {

    private final String tag;
    private final EmptyCallback callback;

    @Override
    public void accept(String errorCode, String desc) {
        QrCodeRuleManager.logInfo(String.format("~~~~~ performSyncQrCodeRule. <TAG:%s> Failed... result [errorCode:%s, desc:%s]",
                tag,
                errorCode,
                desc
        ));
        QrCodeRuleManager.logInfo(String.format("<<< synQrCodeRule >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]",
                tag,
                errorCode,
                desc
        ));
    }

    SyncRuleFailHandler(String tag, EmptyCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

}

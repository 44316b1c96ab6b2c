/*
 * Success continuation for the QR-code auth step. run logs that synQrCodeRule succeeded, then logs
 * the result of SdkAuthManager.checkNeedSynchronizeQrCodeRule for the stored user, city and
 * service scope. EmptyCallback declares no methods, so the log lines are the only output.
 */
package com.torderix.qrcode.controller;

import com.torderix.auth.session.SdkAuthManager;
import com.torderix.sdk.callback.EmptyCallback;

final class QrCodeSuccessTask implements Runnable {

    private final String tag;
    private final String userId;
    private final String cityId;
    private final String serviceScope;
    private final EmptyCallback callback;

    @Override
    public void run() {
        QrCodeRuleManager.logInfo(String.format(
                "<<< synQrCodeRule ^_^. <TAG:%s>~~~~~ Success by performQrCodeAuth.  ", tag));
        // The check is evaluated as a format argument, so it runs each time this task runs, and
        // only its first component is printed.
        QrCodeRuleManager.logInfo(String.format(
                "And Then <TAG:%s> ... QrCodeAuth result is:{ %s }  param:[ userId:%s,cityId:%s,serviceScope:%s]",
                tag,
                SdkAuthManager.checkNeedSynchronizeQrCodeRule(userId, cityId, serviceScope).first,
                userId,
                cityId,
                serviceScope
        ));
    }

    QrCodeSuccessTask(String tag, String userId, String cityId, String serviceScope, EmptyCallback callback) {
        this.tag = tag;
        this.userId = userId;
        this.cityId = cityId;
        this.serviceScope = serviceScope;
        this.callback = callback;
    }

}

/*
 * Failure continuation for the QR-code auth step. It writes two log lines: one for the failed
 * performQrCodeAuth call and one for the overall synQrCodeRule outcome. Each carries the
 * needSessionAuth flag, the error code and the message. EmptyCallback declares no methods, so
 * these lines are the only report of the failure.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.EmptyCallback;
import com.torderix.qrcode.function.FunctionalInterfaces.Consumer3;

final class QrCodeFailHandler implements Consumer3<Boolean, String, String> {

    private final String tag;
    private final EmptyCallback callback;

    @Override
    public void accept3(Boolean needSessionAuth,
                        String errorCode,
                        String errorMsg) {
        // String.valueOf renders a null flag as "null" instead of throwing.
        QrCodeRuleManager.logInfo(String.format(
                "~~~~~ performQrCodeAuth. <TAG:%s> Failed... value: [needSessionAuth:%s, errorCode:%s, errorMsg:%s]",
                tag,
                String.valueOf(needSessionAuth),
                errorCode,
                errorMsg
        ));
        QrCodeRuleManager.logInfo(String.format(
                "<<< synQrCodeRule >_<|||. <TAG:%s> onError failed, value:[needSessionAuth:%s, errorCode:%s, errorMsg:%s]",
                tag,
                String.valueOf(needSessionAuth),
                errorCode,
                errorMsg
        ));
    }

    QrCodeFailHandler(String tag, EmptyCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }
}

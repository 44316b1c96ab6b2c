/*
 * Pairs an error code with its message, both given to the constructor.
 */
package com.torderix.yisdk.webview.common.entity;

public class QrCodeError {

    public String errorCode;
    public String errorMsg;

    public QrCodeError(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}

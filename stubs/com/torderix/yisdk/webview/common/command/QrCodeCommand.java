// Stand-in for the Yi SDK page command: the page asks for a ride QR code.
package com.torderix.yisdk.webview.common.command;

public final class QrCodeCommand extends Command {
    public String serviceScope;
    public String userId;
    public String cardId;
    public String phone;
    public String name;
    public String successCallback;
    public String failCallback;

    public QrCodeCommand(String serviceScope, String userId, String cardId, String phone, String name, String successCallback, String failCallback) {
        this.serviceScope = serviceScope;
        this.userId = userId;
        this.cardId = cardId;
        this.phone = phone;
        this.name = name;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }
}

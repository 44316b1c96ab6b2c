// Stand-in for the Yi SDK page command: the page asks for a DDH metro code.
package com.torderix.yisdk.webview.common.command;

public final class DdhQrCodeCommand extends Command {
    public String metroUid;
    public String payType;
    public String type;
    public String city;
    public String merchantId;
    public String successCallback;
    public String failCallback;

    public DdhQrCodeCommand(String metroUid, String payType, String type, String city, String merchantId, String successCallback, String failCallback) {
        this.metroUid = metroUid;
        this.payType = payType;
        this.type = type;
        this.city = city;
        this.merchantId = merchantId;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }
}

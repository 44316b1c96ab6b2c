// Stand-in for the ride SDK's account-type QR layout: certificate, creation time, pay type, account MAC, extension data, terminal MAC, in hex.
package com.torderix.a.a.qrcode;

final class AccountQrcodeInfo extends QrCodeEncoder {
    String certInfo;
    String createDate;
    String payType = "01";
    String extendData;
    String accountMac;
    String terminalMac;

    @Override
    public final String getLabel() {
        return certInfo + createDate + payType + accountMac + extendData + terminalMac;
    }
}

/*
 * Holds one QR code payload: format, data, mode, lifetime, creation time, voucher number,
 * direction and trip number, each mapped to a JSON key by JsonField. Unlike most models here, the
 * fields are private and reached only through plain getters and setters, which neither validate
 * nor convert values. expiresIn is an int and stays 0 when unset, while the string fields stay
 * null.
 */
package com.torderix.sdk.model;

import com.torderix.sdk.core.util.json.annotation.JsonField;

public class QrCodeInfo {

    @JsonField(name = "qrcode_format")
    private String qrcodeFormat;
    @JsonField(name = "qrcode_data")
    private String qrcodeData;
    @JsonField(name = "qrcode_mode")
    private String qrcodeMode;
    @JsonField(name = "expires_in")
    private int expiresIn;
    @JsonField(name = "create_time")
    private String createTime;
    @JsonField(name = "voucher_no")
    private String voucherNo;
    @JsonField(name = "direction")
    private String direction;
    @JsonField(name = "trip_no")
    private String tripNo;

    /**
     * Returns createTime exactly as stored; no date parsing happens in this class.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getDirection() {
        return direction;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getQrcodeData() {
        return qrcodeData;
    }

    public String getQrcodeFormat() {
        return qrcodeFormat;
    }

    public String getQrcodeMode() {
        return qrcodeMode;
    }

    public String getTripNo() {
        return tripNo;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setQrcodeData(String qrcodeData) {
        this.qrcodeData = qrcodeData;
    }

    public void setQrcodeFormat(String qrcodeFormat) {
        this.qrcodeFormat = qrcodeFormat;
    }

    public void setQrcodeMode(String qrcodeMode) {
        this.qrcodeMode = qrcodeMode;
    }

    public void setTripNo(String tripNo) {
        this.tripNo = tripNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }
}

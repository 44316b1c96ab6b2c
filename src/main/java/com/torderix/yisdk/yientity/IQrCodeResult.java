/*
 * Extends QrCodeResult with a Bitmap. The copy constructor takes eight fields from an existing
 * result through its getters and the inherited setters, and bitmap stays null until setBitmap is
 * called.
 */
package com.torderix.yisdk.yientity;

import android.graphics.Bitmap;

import com.torderix.sdk.core.qrcode.QrCodeResult;

public class IQrCodeResult extends QrCodeResult {

    public Bitmap bitmap;

    public IQrCodeResult() {
    }

    /**
     * A null argument throws NullPointerException at the first getter call.
     */
    public IQrCodeResult(QrCodeResult qrCodeResult) {
        this();
        setCreateTime(qrCodeResult.getCreateTime());
        setDirection(qrCodeResult.getDirection());
        setQrcodeData(qrCodeResult.getQrcodeData());
        setQrcodeFormat(qrCodeResult.getQrcodeFormat());
        setQrcodeMode(qrCodeResult.getQrcodeMode());
        setTripNo(qrCodeResult.getTripNo());
        setVoucherNo(qrCodeResult.getVoucherNo());
        setExpiresIn(qrCodeResult.getExpiresIn());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

/*
 * Checks whether the current capture step still lacks its key recognized field, and if it does,
 * calls the activity's onRecognizeTimeout. The branches are tried in order (bank card side, driver
 * licence side, ID card, vehicle licence), so the first mode that matches decides which field
 * counts. For ID cards and vehicle licences, shouldFront picks the front or back result.
 */
package com.webank.mbank.ocr.ui;

import android.text.TextUtils;

import com.webank.mbank.ocr.OcrConfig;

/**
 * 当前步骤是否有未识别到的信息
 */
final class CaptureMissingInfoCheck implements Runnable {
    final CaptureActivity activity;

    CaptureMissingInfoCheck(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The field checked is the card number for bank cards, the name for driver licences, and
        // otherwise the saved image path of the side being shot.
        if (this.activity.isBankSide) {
            if (TextUtils.isEmpty(this.activity.ocrManager.bankCardResult.bankcardNo)) {
                this.activity.onRecognizeTimeout();
            }
        } else if (OcrConfig.getInstance().sdkType.equals(OcrConfig.OcrSdkType.WBOCRSDKTypeDriverLicenseSide)) {
            if (TextUtils.isEmpty(this.activity.ocrManager.driverLicenseResult.name)) {
                this.activity.onRecognizeTimeout();
            }
        } else if (OcrConfig.getInstance().isIdCard) {
            if (this.activity.shouldFront && TextUtils.isEmpty(this.activity.ocrManager.idCardResult.frontFullImageSrc)) {
                this.activity.onRecognizeTimeout();
            } else if (!this.activity.shouldFront && TextUtils.isEmpty(this.activity.ocrManager.idCardResult.backFullImageSrc)) {
                this.activity.onRecognizeTimeout();
            }
        } else if (OcrConfig.getInstance().isVehicleLicense) {
            if (this.activity.shouldFront && TextUtils.isEmpty(this.activity.ocrManager.vehicleLicenseResultOriginal.imageSrc)) {
                this.activity.onRecognizeTimeout();
            } else if (!this.activity.shouldFront && TextUtils.isEmpty(this.activity.ocrManager.vehicleLicenseResultTranscript.imageSrc)) {
                this.activity.onRecognizeTimeout();
            }
        }
    }
}

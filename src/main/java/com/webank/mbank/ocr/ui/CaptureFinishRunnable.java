/*
 * Ends the capture screen after recognition stops. It either moves on to the matching edit screen
 * or hands the error code back through the OCR callback, then finishes the activity in both cases.
 */
package com.webank.mbank.ocr.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.webank.mbank.ocr.OcrConfig;
import com.webank.normal.thread.ThreadUtils;

final class CaptureFinishRunnable implements Runnable {
    final CaptureActivity activity;

    CaptureFinishRunnable(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String ret = this.activity.ocrManager.errorCode;
        // In normal mode, an empty code, or one that starts with none of 99999, 40010 or 40050 and
        // is not exactly 100101, goes to the edit screen. For example "0" opens the edit screen,
        // while "400101" starts with 40010 and exits through the callback.
        if (this.activity.isNormalType && (TextUtils.isEmpty(ret)
                || !(ret.startsWith("99999") || ret.startsWith("40010")
                || ret.startsWith("40050") || "100101".equals(ret)))) {
            Intent intent;
            if (OcrConfig.getInstance().isIdCard) {
                intent = new Intent(this.activity, IDCardEditActivity.class);
            } else {
                intent = new Intent(this.activity, VehicleLicenseActivity.class);
            }
            this.activity.startActivity(intent);
        } else {
            // isExiting is set on every callback path, even when no OCR callback is registered.
            this.activity.isExiting = true;
            if (this.activity.ocrCallback != null) {
                ThreadUtils.runOnUiThread(new CaptureCallbackRunnable(this, ret));
            }
        }
        // Both branches end here; the isFinishing check keeps finish from being called a second
        // time.
        if (!this.activity.isFinishing()) {
            this.activity.finish();
        }
    }
}

/*
 * Reacts to camera errors reported by the camera manager. Only code -11 is handled: it logs the
 * localized permission text with the error detail and shows that text to the user as a tip. Every
 * other code is ignored.
 */
package com.webank.mbank.ocr.ui;

import com.webank.mbank.ocr.R;
import com.webank.mbank.ocr.capture.CameraManager2;
import com.webank.normal.log.WeLogger;

final class CameraErrorCallback implements CameraManager2.CameraCallback {
    final CaptureActivity activity;

    CameraErrorCallback(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCameraError(CameraManager2.CameraError error) {
        switch (error.code) {
            case -11:
                String errorMsg = this.activity.getResources().getString(R.string.wbocr_open_camera_permission);
                WeLogger.error("CaptureActivity", errorMsg + ": " + error.message);
                this.activity.popTip(errorMsg);
                return;
            default:
                return;
        }
    }
}

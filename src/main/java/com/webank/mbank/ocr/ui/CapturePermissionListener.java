/*
 * Buttons of the camera permission explanation dialog on the capture screen. Yes asks the system
 * for the camera permission. No logs the refusal and finishes with error 100105 and a refusal
 * message. Both clear the activity's dialog reference.
 */
package com.webank.mbank.ocr.ui;

import android.support.v4.app.ActivityCompat;

import com.webank.mbank.ocr.ui.component.ConfirmDialog;
import com.webank.normal.log.WeLogger;

final class CapturePermissionListener implements ConfirmDialog.ButtonListener {
    final CaptureActivity activity;

    CapturePermissionListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onYes() {
        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.CAMERA"}, 1024);
        if (null != this.activity.permissionDialog) {
            this.activity.permissionDialog = null;
        }
    }

    @Override
    public final void onNo() {
        WeLogger.error("CaptureActivity", "user did not open permissions!");
        this.activity.finishWithError("100105", "用户拒绝打开权限");
        if (null != this.activity.permissionDialog) {
            this.activity.permissionDialog = null;
        }
    }
}

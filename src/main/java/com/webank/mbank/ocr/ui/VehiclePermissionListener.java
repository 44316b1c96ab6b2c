/*
 * Buttons of the camera permission explanation dialog on the vehicle licence screen. Yes requests
 * the camera permission with code 1024, and onRequestPermissionsResult handles the answer. No logs
 * the refusal, then reports 100105 with a refusal message and closes the screen through
 * reportAndFinish. Both leave the activity's dialog reference null.
 */
package com.webank.mbank.ocr.ui;

import android.support.v4.app.ActivityCompat;

import com.webank.mbank.ocr.ui.component.ConfirmDialog;
import com.webank.normal.log.WeLogger;

final class VehiclePermissionListener implements ConfirmDialog.ButtonListener {
    final VehicleLicenseActivity activity;

    VehiclePermissionListener(VehicleLicenseActivity activity) {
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
        WeLogger.error(VehicleLicenseActivity.TAG, "user did not open permissions!");
        this.activity.reportAndFinish("100105", "用户拒绝打开权限");
        if (null != this.activity.permissionDialog) {
            this.activity.permissionDialog = null;
        }
    }
}

/*
 * Single-button handler for the error dialog on the vehicle licence screen. It holds the error
 * code and message chosen when the dialog was built until the user presses yes; yes dismisses the
 * dialog, then reports them to the result listener if one is set. No only dismisses the dialog.
 * Because dismissing also clears permissionDialog, the next showVerifyError builds a fresh dialog
 * with its own code and message.
 */
package com.webank.mbank.ocr.ui;

import com.webank.mbank.ocr.ui.component.ConfirmDialog;

final class VehicleVerifyErrorListener implements ConfirmDialog.ButtonListener {
    final VehicleLicenseActivity activity;
    final String errorCode;
    final String errorMessage;

    VehicleVerifyErrorListener(VehicleLicenseActivity activity, String errorCode, String errorMessage) {
        this.activity = activity;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void onYes() {
        if (null != this.activity.permissionDialog) {
            this.activity.permissionDialog.dismiss();
            this.activity.permissionDialog = null;
        }
        if (this.activity.sdk.resultListener != null) {
            this.activity.sdk.resultListener.onFinish(this.errorCode, this.errorMessage);
        }
    }

    @Override
    public final void onNo() {
        if (null != this.activity.permissionDialog) {
            this.activity.permissionDialog.dismiss();
            this.activity.permissionDialog = null;
        }
    }
}

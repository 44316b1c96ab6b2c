/*
 * Buttons of the dialog on the capture screen that sends the user to enable the permission in
 * settings. Yes opens this app's system settings page and then closes the activity. No cancels the
 * capture. Both dismiss the activity's dialog and clear its reference.
 */
package com.webank.mbank.ocr.ui;

import android.content.Intent;
import android.net.Uri;

import com.webank.mbank.ocr.ui.component.ConfirmDialog;

final class PermissionDialogListener implements ConfirmDialog.ButtonListener {
    final CaptureActivity activity;

    PermissionDialogListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onYes() {
        // Opens this app's system settings page. A failure to
        // start is only printed, and the activity still closes.
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // NEW_TASK starts the settings page in its own task, apart from the capture screen
            // that finishes right after.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package URI makes the details page open for this app rather than for some other
            // app.
            intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
            this.activity.startActivity(intent);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        if (null != this.activity.permissionDialog) {
            this.activity.permissionDialog.dismiss();
            this.activity.permissionDialog = null;
        }
        if (this.activity.isFinishing()) {
            return;
        }
        this.activity.finish();
    }

    @Override
    public final void onNo() {
        // If the activity is already finishing, onNo returns at once and leaves the dialog
        // untouched.
        if (this.activity.isFinishing()) {
            return;
        }
        if (null != this.activity.permissionDialog) {
            this.activity.permissionDialog.dismiss();
            this.activity.permissionDialog = null;
        }
        this.activity.cancelCapture();
    }
}

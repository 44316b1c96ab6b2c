/*
 * Passes the user's choice in the permission rationale dialog back to the permission library.
 * Confirm dismisses the activity's dialog and calls proceed on the stored RationaleCallback.
 * Cancel logs, shows a refusal message, dismisses the dialog and then calls cancel.
 */
package com.webank.facelight.ui;

import com.webank.facelight.ui.component.PermissionDialog;
import com.webank.mbank.permission.PermissionUtils;
import com.webank.normal.log.WeLogger;

/**
 * 权限对话框处理监听
 */
final class PermissionDialogHandler implements PermissionDialog.PermissionDialogListener {
    final PermissionUtils.RationaleCallback permissionCallback;
    final FaceVerifyActivity verifyActivity;

    PermissionDialogHandler(FaceVerifyActivity verifyActivity, PermissionUtils.RationaleCallback permissionCallback) {
        this.verifyActivity = verifyActivity;
        this.permissionCallback = permissionCallback;
    }

    @Override
    public final void onConfirm() {
        // Dismissing before proceed closes the dialog before the permission flow continues.
        if (verifyActivity.permissionDialog != null) verifyActivity.permissionDialog.dismiss();
        permissionCallback.proceed();
    }

    @Override
    public final void onCancel() {
        WeLogger.e("FaceVerifyActivity", "user didnt open permissions!");
        verifyActivity.showMessage("用户拒绝打开权限");
        if (verifyActivity.permissionDialog != null) verifyActivity.permissionDialog.dismiss();
        permissionCallback.cancel();
    }
}

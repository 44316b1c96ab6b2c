/*
 * Handles the result of the permission request for the face verification screen. When permissions
 * are granted, it picks a fragment from the activity's auth type and adds it once under the tag
 * "rootFragment". When they are rejected, it looks for a denied camera entry, records a rejection
 * event for the configured verify mode and shows a message. When a rationale is needed, it reuses
 * or builds the activity's PermissionDialog, attaches a PermissionDialogHandler that passes the
 * user's choice to the RationaleCallback, and shows the dialog. All three paths read and write
 * state held on the FaceVerifyActivity given to the constructor.
 */
package com.webank.facelight.ui;

import android.content.pm.PackageManager;

import com.webank.facelight.R;
import com.webank.facelight.analytics.StatService;
import com.webank.facelight.ui.component.PermissionDialog;
import com.webank.facelight.ui.verify.ActionFragment;
import com.webank.facelight.ui.verify.FaceLiveFragment;
import com.webank.facelight.ui.verify.VerifyFragment;
import com.webank.mbank.permission.PermissionUtils;
import com.webank.normal.log.WeLogger;

/**
 * 人脸验证页面权限请求回调
 */
public final class FaceVerifyUiCallback implements PermissionUtils.PermissionCallback {
    private FaceVerifyActivity activity;

    public FaceVerifyUiCallback(FaceVerifyActivity verifyActivity) {
        this.activity = verifyActivity;
    }

    @Override
    public final void onPermissionsGranted() {
        FaceVerifyActivity verifyActivity = this.activity;
        WeLogger.d("FaceVerifyActivity", "updateUIP");
        WeLogger.d("FaceVerifyActivity", "baseUpdateUi");
        VerifyFragment fragment = null;
        // REFLECTION yields a FaceLiveFragment and ACT an ActionFragment; this choice reads
        // authType, while the rejection path below reads config.verifyMode.
        if (verifyActivity.authType.equals(FaceVerifyModel.FlowType.REFLECTION)) {
            fragment = new FaceLiveFragment();
        } else if (verifyActivity.authType.equals(FaceVerifyModel.FlowType.ACT)) {
            fragment = new ActionFragment();
        }
        // Checking the tag first means a repeated grant callback does not add a second root
        // fragment to the container.
        if (verifyActivity.getFragmentManager().findFragmentByTag("rootFragment") == null) {
            WeLogger.d("FaceVerifyActivity", "addRootFragment:" + fragment);
            verifyActivity.getFragmentManager().beginTransaction()
                    .add(R.id.wbcf_fragment_container, fragment, "rootFragment")
                    .commit();
        } else {
            WeLogger.d("FaceVerifyActivity", "rootFragment already exists:" + fragment);
        }
    }

    @Override
    public final boolean onPermissionsRejected(String[] permissions, int[] result) {
        FaceVerifyActivity verifyActivity = this.activity;
        WeLogger.e("FaceVerifyActivity", "Didn't get permission!");
        int index;
        // Both arrays are walked with one index, so result[i] is the outcome for permissions[i];
        // null or empty arrays go straight to returning true.
        if ((permissions != null) && (permissions.length > 0) && (result != null) && (result.length > 0)) {
            for (index = 0; index < permissions.length; index++) {
                switch (permissions[index]) {
                    case android.Manifest.permission.CAMERA:
                        if (result[index] == PackageManager.PERMISSION_DENIED) {
                            WeLogger.e("FaceVerifyActivity", "Didn't get camera permission!");
                            // The analytics key follows the configured mode: ACT logs
                            // active_auth_reject and REFLECTION logs light_auth_reject, while any
                            // other mode logs nothing but still shows the message.
                            if (verifyActivity.config.verifyMode.equals(FaceVerifyModel.FlowType.ACT))
                                StatService.trackCustomKVEvent(verifyActivity.context.getApplicationContext(), "active_auth_reject", "camera", null);
                            else if (verifyActivity.config.verifyMode.equals(FaceVerifyModel.FlowType.REFLECTION))
                                StatService.trackCustomKVEvent(verifyActivity.context.getApplicationContext(), "light_auth_reject", "camera", null);
                            verifyActivity.showMessage("用户没有授权相机权限");
                            // Only CAMERA entries are examined, and the first denied one ends the
                            // loop, so the message is shown at most once.
                            return true;
                        }
                }
            }
        }
        // The method reports true whether or not a denied camera entry was found.
        return true;
    }

    @Override
    public final boolean onShowRationale(PermissionUtils.RationaleCallback callback) {
        FaceVerifyActivity verifyActivity = this.activity;
        PermissionDialogHandler permissionDialogListener = new PermissionDialogHandler(verifyActivity, callback);
        // The dialog is built once and cached on the activity, so later rationale requests reuse
        // it.
        if (verifyActivity.permissionDialog == null) {
            PermissionDialog createPermissionDialog = new PermissionDialog(verifyActivity.context);
            createPermissionDialog.title = verifyActivity.getString(R.string.wbcf_tips);
            createPermissionDialog.message = verifyActivity.getString(R.string.wbcf_tips_open_permission);
            createPermissionDialog.confirmText = verifyActivity.getString(R.string.wbcf_go_set);
            createPermissionDialog.cancelText = verifyActivity.getString(R.string.wbcf_cancle);
            verifyActivity.permissionDialog = createPermissionDialog;
        }
        // The listener is replaced on every call, so the dialog always answers the
        // RationaleCallback from the latest request.
        verifyActivity.permissionDialog.listener = permissionDialogListener;
        // Skipping show() while the activity is finishing keeps the dialog off a window that is
        // being torn down.
        if (!verifyActivity.isFinishing()) {
            verifyActivity.permissionDialog.show();
        }
        return true;
    }
}

/*
 * Handles each permission result that the RxPermissions request in GuideActivity emits. A granted
 * permission is added to the activity's grantedPermissions. A denial that can still be asked again
 * shows a toast. A denial marked never-ask-again shows a dialog that cannot be cancelled, and its
 * only button finishes the activity. Every outcome ends with the activity saving its permission
 * state.
 */
package com.pritatia.iafc.ui.activity;

import android.widget.Toast;

import com.pritatia.iafc.common.utils.AlertDialogBuilder;

/**
 * Permission request result callback
 * 权限申请
 */
final class GuidePermissionCallback implements rx.functions.Action1<com.tbruyelle.rxpermissions.Permission> {
    final GuideActivity activity;

    /**
     * Constructor
     *
     * @param activity activity
     */
    GuidePermissionCallback(final GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(com.tbruyelle.rxpermissions.Permission permission) {
        if (permission.granted) {
            this.activity.grantedPermissions.add(permission.name);
            if (this.activity.grantedPermissions.size() == this
                    .activity
                    .permissions
                    .length) {
            }
        } else if (permission.shouldShowRequestPermissionRationale) {
            Toast.makeText(activity, "存储权限跟电话权限是本应用的必要权限，请开启！", Toast.LENGTH_SHORT).show();
        } else {
            // With setCancelable(false) the back key and outside taps cannot close the dialog, so
            // the user can leave it only through the button that ends the guide.
            new AlertDialogBuilder(this.activity)
                    .builder()
                    .setCancelable(false)
                    .setTitle("必要的权限")
                    .setMessage("存储权限跟电话权限是本应用的必要权限,请授权打启该权限")
                    .setPositiveButton("开启授权", new GuideExitClickListener(this))
                    .show();
        }

        // This runs after every branch, granted or denied, so the saved state is updated once for
        // each emitted result.
        this.activity.savePermissionState();
    }

}

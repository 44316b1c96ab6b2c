/*
 * Receives one RxPermissions result per requested storage permission. It adds each granted name to
 * the activity's missingPermissions. Once the count equals storagePermissions.length it starts the
 * line-and-station version query and shows the update notice. A denial with rationale shows a
 * toast; a denial without rationale replaces any open warning dialog with one that sends the user
 * to system settings.
 */
package com.pritatia.iafc.ui.activity;

import android.util.Log;
import android.widget.Toast;

import com.tbruyelle.rxpermissions.Permission;
import com.pritatia.iafc.auth.ServiceRequest;
import com.pritatia.iafc.common.utils.AlertDialogBuilder;

import rx.functions.Action1;

final class PermissionResultHandler implements Action1 {
    final RenewalPromotActivity activity;

    PermissionResultHandler(RenewalPromotActivity activity) {
        this.activity = activity;
    }

    @Override // rx.functions.Action1
    public final void call(Object permissionRequest) {
        Permission permissionResult = (Permission) permissionRequest;
        if (permissionResult.granted) {
            this.activity.missingPermissions.add(permissionResult.name);
            // Example: with two storage permissions, the first grant makes size 1 and nothing
            // starts; the second makes size 2 and the query and notice fire.
            if (this.activity.missingPermissions.size() == this.activity.storagePermissions.length) {
                Log.i("wjfLog", "用户允许权限");
                this.activity.lineVersionQuery = new ServiceRequest(this.activity, "queryLineAndStationVersion");
                this.activity.lineVersionQuery.request(null);
                this.activity.showNoticeDialog("注意", "如果您的二维码可以正常使用，请不要随意使用自更新乘车码功能，成功使用更新功能后，可能产生费用！");
            }
        } else if (permissionResult.shouldShowRequestPermissionRationale) {
            Log.i("wjfLog", "用户拒绝了权限申请");
            Toast.makeText(this.activity.mContext, "更新功能需要存储下载最新的站点信息!", Toast.LENGTH_SHORT).show();
        } else {
            Log.i("wjfLog", "用户拒绝");
            // An existing warning is dismissed before the field is reassigned, so two warning
            // dialogs are never stacked.
            if (this.activity.warningDialog != null) {
                this.activity.warningDialog.disMisss();
            }
            this.activity.warningDialog = new AlertDialogBuilder(this.activity.mContext).builder().setCancelable(false).setTitle("请授权开启存储权限").setMessage("更新功能需要存储下载最新的站点信息!请在手机系统：“设置”->“应用管理”->“Metro新时代“->”权限“ ->“应用权限”列表开启存储权限").setPositiveButton("确定", new DismissDialogListener(this));
            this.activity.warningDialog.show();
        }
    }
}

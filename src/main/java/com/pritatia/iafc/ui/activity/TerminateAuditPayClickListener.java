/*
 * Handles the terminate button that warns of a seven-day review. It first asks MetroSdk for the
 * trip status of the activity's payType on this device, stores it in signState, and shows a
 * blocking toast while mid-trip. Otherwise the dialog appears only when agreeStatus is "1".
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.zenvono.library.MetroSdk;
import com.pritatia.iafc.common.utils.AlertDialogBuilder;
import com.pritatia.iafc.common.utils.DeviceUtils;

/**
 * 解约该支付方式（需审核七天）点击，行程中不允许解约。
 */
final class TerminateAuditPayClickListener implements View.OnClickListener {
    final ShanghaiSignInformationManagerActivity activity;

    TerminateAuditPayClickListener(ShanghaiSignInformationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.signState = MetroSdk.getPayStatus("wuhan", activity.payType, DeviceUtils.getDeviceNo(activity.mContext));
        if (activity.signState == 1) {
            Toast.makeText(activity.mContext, "行程中无法解约，请先出站！", Toast.LENGTH_SHORT).show();
        } else if ("1".equals(activity.agreeStatus)) {
            new AlertDialogBuilder(activity)
                    .builder()
                    .setPositiveButton("确定", new TerminateAuditPayConfirmListener(this))
                    .setNegativeButton("取消", new TerminateAuditPayCancelListener(this))
                    .setTitle("是否设解约该支付方式")
                    .setMessage(" 审核需七天时间，解约后，无法使用该支付方式完成二维码乘车扣款，请确认至少有一种生效的扣款方式，否则会影响二维码乘车的正常使用")
                    .show();
        }
    }
}

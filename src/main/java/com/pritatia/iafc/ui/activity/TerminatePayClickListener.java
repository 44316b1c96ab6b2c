/*
 * Shows the plain terminate dialog on the sign-detail screen without any check. Unlike the audit
 * variant, the trip-status and agreeStatus checks wait until the user confirms, in
 * TerminatePayConfirmListener.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.pritatia.iafc.common.utils.AlertDialogBuilder;

/**
 * 解约该支付方式点击。
 * 确认后校验行程状态，再发起 shanghaideleteAgreementStatus 请求。
 */
final class TerminatePayClickListener implements View.OnClickListener {
    final ShanghaiSignInformationManagerActivity activity;

    TerminatePayClickListener(ShanghaiSignInformationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Each click builds a new dialog whose listeners are owned by this instance.
        new AlertDialogBuilder(activity)
                .builder()
                .setPositiveButton("确定", new TerminatePayConfirmListener(this))
                .setNegativeButton("取消", new TerminatePayCancelListener(this))
                .setTitle("是否设解约该支付方式")
                .setMessage("解约后，无法使用该支付方式完成二维码乘车扣款，请确认至少有一种生效的扣款方式，否则会影响二维码乘车的正常使用")
                .show();
    }
}

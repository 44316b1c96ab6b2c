/*
 * Shows the terminate confirmation dialog on the information page with a fixed message.
 * InfoTerminateAuditPayClickListener, by contrast, varies the message by channel.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.pritatia.iafc.common.utils.AlertDialogBuilder;

/** 解约该支付方式点击(信息页版)。 */
final class InfoTerminatePayClickListener implements View.OnClickListener {
    final SignInformationManagerActivity activity;

    InfoTerminatePayClickListener(SignInformationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // No trip or status check happens here or in the confirm listener; the request goes out as
        // soon as the user confirms.
        new AlertDialogBuilder(activity)
                .builder()
                .setPositiveButton("确定", new InfoTerminatePayConfirmListener(this))
                .setNegativeButton("取消", new InfoTerminatePayCancelListener(this))
                .setTitle("是否设解约该支付方式")
                .setMessage("解约后，无法使用该支付方式完成二维码乘车扣款，请确认至少有一种生效的扣款方式，否则会影响二维码乘车的正常使用")
                .show();
    }
}

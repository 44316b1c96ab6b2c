/*
 * Builds the terminate dialog on the information page. It picks the message by channel and wires
 * in the audit confirm and cancel listeners.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.pritatia.iafc.common.utils.AlertDialogBuilder;

/** 解约该支付方式点击(信息页版)，channelIndex 为 0 时提示需审核三天。 */
final class InfoTerminateAuditPayClickListener implements View.OnClickListener {
    final SignInformationManagerActivity activity;

    InfoTerminateAuditPayClickListener(SignInformationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Channel 0 gets the message prefixed with a three-day review notice; any other value gets
        // the plain message, for example channel 1.
        String content = activity.channel == 0 ? " 审核需三天时间，解约后，无法使用该支付方式完成二维码乘车扣款，请确认至少有一种生效的扣款方式，否则会影响二维码乘车的正常使用" : "解约后，无法使用该支付方式完成二维码乘车扣款，请确认至少有一种生效的扣款方式，否则会影响二维码乘车的正常使用";
        new AlertDialogBuilder(activity)
                .builder()
                .setPositiveButton("确定", new InfoTerminateAuditPayConfirmListener(this))
                .setNegativeButton("取消", new InfoTerminateAuditPayCancelListener(this))
                .setTitle("是否设解约该支付方式")
                .setMessage(content)
                .show();
    }
}

/*
 * Shows a confirm dialog on the information page. Only the positive button leads to a request,
 * through InfoSetDefaultPayConfirmListener, which reaches the activity via this listener.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.pritatia.iafc.common.utils.AlertDialogBuilder;

/** 设置默认支付(信息页版)。 */
final class InfoSetDefaultPayClickListener implements View.OnClickListener {
    final SignInformationManagerActivity activity;

    InfoSetDefaultPayClickListener(SignInformationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Each click creates fresh button listeners that hold this listener as their owner.
        new AlertDialogBuilder(activity)
                .builder()
                .setPositiveButton("确定", new InfoSetDefaultPayConfirmListener(this))
                .setNegativeButton("取消", new InfoSetDefaultPayCancelListener(this))
                .setTitle("是否设为默认支付方式")
                .setMessage("设为默认后，二维码乘车产生费用将从默认支付方式中扣款")
                .show();
    }
}

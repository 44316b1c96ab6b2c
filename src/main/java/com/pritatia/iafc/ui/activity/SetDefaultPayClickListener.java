/*
 * Shows the set-default dialog on the sign-detail screen. This class only builds the dialog; the
 * confirm listener does the trip check and sends the request.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.pritatia.iafc.common.utils.AlertDialogBuilder;

/**
 * 设为默认支付方式点击。
 * 确认后校验两渠道是否处于行程中，否则发起 shanghaiopenAgreementStatus 请求。
 */
final class SetDefaultPayClickListener implements View.OnClickListener {
    final ShanghaiSignInformationManagerActivity activity;

    SetDefaultPayClickListener(ShanghaiSignInformationManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Both button listeners take this instance as owner so they can reach the activity.
        new AlertDialogBuilder(activity)
                .builder()
                .setPositiveButton("确定", new SetDefaultPayConfirmListener(this))
                .setNegativeButton("取消", new SetDefaultPayCancelListener(this))
                .setTitle("是否设为默认支付方式")
                .setMessage("设为默认后，二维码乘车产生费用将从默认支付方式中扣款")
                .show();
    }
}

/*
 * Click listener that asks the user to confirm closing the screen. It builds an alert dialog
 * warning that rescanning an update code after closing restarts the time count and may cost a fee.
 * Confirm sends the saved card number, trade ID and content through ConfirmClickListener; cancel
 * reopens the gate-open dialog through CancelClickListener.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Context;
import android.view.View;

import com.pritatia.iafc.common.utils.AlertDialogBuilder;

final class CloseConfirmDialogListener implements View.OnClickListener {

    final RideFragment rideFragment;

    CloseConfirmDialogListener(RideFragment rideFragment, Context context, String cardNo, String tradeId, String content) {
        this.rideFragment = rideFragment;
        this.context = context;
        this.cardNo = cardNo;
        this.tradeId = tradeId;
        this.content = content;
    }

    private final Context context;
    private final String cardNo;
    private final String tradeId;
    private final String content;

    @Override
    public final void onClick(View v) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder
                .init()
                .setPositiveButton("确认", new ConfirmClickListener(rideFragment, cardNo, tradeId, content))
                .setNegativeButton("取消", new CancelClickListener(rideFragment, content))
                .setTitle("提示")
                .setMessage("关闭本界面后再次扫描更新码会重新计算时间，可能会导致下次更新产生费用。是否关闭？")
                .show();
    }
}

package com.pritatia.iafc.ticket.activity;

import android.view.View;

final class ShanghaiOrderDetailActionListener implements View.OnClickListener {

    final ShanghaiOrderDetailActivity activity;

    ShanghaiOrderDetailActionListener(ShanghaiOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // All handling is delegated to the activity's refund dialog.
        activity.showRefundDialog();
    }
}

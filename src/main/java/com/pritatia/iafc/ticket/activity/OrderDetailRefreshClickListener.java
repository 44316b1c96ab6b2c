package com.pritatia.iafc.ticket.activity;

import android.view.View;

/**
 * Asks for the refund when the return view is tapped.
 */
final class OrderDetailRefreshClickListener implements View.OnClickListener {

    final OrderDetailActivity activity;

    OrderDetailRefreshClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        OrderDetailActivity.showRefundDialog(activity);
    }
}

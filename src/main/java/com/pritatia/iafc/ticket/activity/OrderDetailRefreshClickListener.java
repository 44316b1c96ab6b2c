package com.pritatia.iafc.ticket.activity;

import android.view.View;

/**
 * Reloads the order detail when the refresh view is tapped.
 */
final class OrderDetailRefreshClickListener implements View.OnClickListener {

    final OrderDetailActivity activity;

    OrderDetailRefreshClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        OrderDetailActivity.refreshOrderDetail(activity);
    }
}

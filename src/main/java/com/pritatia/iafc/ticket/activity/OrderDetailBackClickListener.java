/*
 * Closes the order detail screen when its back view is tapped, by finishing the activity the
 * listener was built with.
 */
package com.pritatia.iafc.ticket.activity;

import android.view.View;

final class OrderDetailBackClickListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    OrderDetailBackClickListener(OrderDetailActivity orderDetailActivity) {
        this.activity = orderDetailActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}

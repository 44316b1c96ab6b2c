/*
 * Closes the order list screen when its back view is tapped, by finishing the activity the
 * listener was built with.
 */
package com.pritatia.iafc.ticket.activity;

import android.view.View;

final class OrderListBackClickListener implements View.OnClickListener {
    final OrderListActivity activity;

    OrderListBackClickListener(OrderListActivity orderListActivity) {
        this.activity = orderListActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}

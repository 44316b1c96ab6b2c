/*
 * Gives an order detail view a click handler that keeps a reference to its activity; its onClick
 * takes no action.
 */
package com.pritatia.iafc.ticket.activity;

import android.view.View;

final class OrderDetailEmptyClickListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    OrderDetailEmptyClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}

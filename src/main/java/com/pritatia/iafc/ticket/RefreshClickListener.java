package com.pritatia.iafc.ticket;

import android.view.View;

/**
 * Click handler of the buy button: asks the ticket fragment to create the order.
 */
final class RefreshClickListener implements View.OnClickListener {
    final TicketFragment fragment;

    RefreshClickListener(TicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TicketFragment.createOrder(this.fragment);
    }
}

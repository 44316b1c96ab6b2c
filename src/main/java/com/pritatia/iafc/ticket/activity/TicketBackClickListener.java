/*
 * Closes the ticket order list screen when its back view is tapped, by finishing the activity the
 * listener was built with.
 */
package com.pritatia.iafc.ticket.activity;

import android.view.View;

final class TicketBackClickListener implements View.OnClickListener {
    final TicketOrderListActivity activity;

    TicketBackClickListener(TicketOrderListActivity ticketOrderListActivity) {
        this.activity = ticketOrderListActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}

package com.pritatia.iafc.ticket;

import android.view.View;

/**
 * Click handler that opens the ticket count dialog on click.
 */
final class DetailClickListener implements View.OnClickListener {
    final TicketFragment fragment;

    DetailClickListener(TicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TicketFragment.showTicketNumDialog(this.fragment);
    }
}

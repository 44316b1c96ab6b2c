package com.pritatia.iafc.ticket;

import android.view.View;

/**
 * Click handler that passes the click to the ticket fragment's submit routine.
 */
final class SubmitClickListener implements View.OnClickListener {
    final TicketFragment fragment;

    SubmitClickListener(TicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TicketFragment.submit(this.fragment);
    }
}

package com.pritatia.iafc.ticket;

import android.view.View;

/**
 * Click handler that opens the ticket fragment's purchase records.
 */
final class SubmitClickListener implements View.OnClickListener {
    final TicketFragment fragment;

    SubmitClickListener(TicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TicketFragment.openOrderList(this.fragment);
    }
}

package com.pritatia.iafc.ticket;

import android.view.View;

/**
 * Click handler that asks the ticket fragment to refresh its data.
 */
final class RefreshClickListener implements View.OnClickListener {
    final TicketFragment fragment;

    RefreshClickListener(TicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TicketFragment.refresh(this.fragment);
    }
}

package com.pritatia.iafc.ticket;

import android.view.View;

/**
 * Click handler that switches the ticket fragment to tab index 1.
 */
final class SecondTabClickListener implements View.OnClickListener {
    final TicketFragment fragment;

    SecondTabClickListener(TicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TicketFragment.switchTab(this.fragment, 1);
    }
}

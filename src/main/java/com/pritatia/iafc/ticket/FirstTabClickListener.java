package com.pritatia.iafc.ticket;

import android.view.View;

/**
 * Click handler that switches the ticket fragment to tab index 0.
 */
final class FirstTabClickListener implements View.OnClickListener {
    final TicketFragment fragment;

    FirstTabClickListener(TicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TicketFragment.switchTab(this.fragment, 0);
    }
}

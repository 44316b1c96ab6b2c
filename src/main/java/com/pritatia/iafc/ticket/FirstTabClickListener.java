package com.pritatia.iafc.ticket;

import android.view.View;

/**
 * Click handler that opens the station picker for the start station (0).
 */
final class FirstTabClickListener implements View.OnClickListener {
    final TicketFragment fragment;

    FirstTabClickListener(TicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TicketFragment.selectStation(this.fragment, 0);
    }
}

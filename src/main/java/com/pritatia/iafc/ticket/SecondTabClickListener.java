package com.pritatia.iafc.ticket;

import android.view.View;

/**
 * Click handler that opens the station picker for the end station (1).
 */
final class SecondTabClickListener implements View.OnClickListener {
    final TicketFragment fragment;

    SecondTabClickListener(TicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TicketFragment.selectStation(this.fragment, 1);
    }
}

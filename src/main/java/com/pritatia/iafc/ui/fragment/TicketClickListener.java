/*
 * Starts TicketActivity when the ticket button is tapped; unlike InvoiceClickListener, it makes no
 * login check.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.ticket.TicketActivity;

final class TicketClickListener implements View.OnClickListener {
    final HomeHeaderFragment fragment;

    TicketClickListener(HomeHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.startActivity(new Intent(fragment.mContext, TicketActivity.class));
    }
}

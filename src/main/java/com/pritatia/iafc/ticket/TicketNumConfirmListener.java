/*
 * Shows the ticket count chosen in the count dialog and, once a unit price is known, the total
 * price.
 */
package com.pritatia.iafc.ticket;

import android.annotation.SuppressLint;

import com.pritatia.iafc.ticket.widget.SelectTicketNumDialog;

import java.math.BigDecimal;

final class TicketNumConfirmListener implements SelectTicketNumDialog.ConfirmClickListener {
    final TicketFragment fragment;

    TicketNumConfirmListener(TicketFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void click(String ticketNum) {
        this.fragment.ticketNumView.setText(ticketNum);
        // The count is read back from the view and parsed as a BigDecimal, so a non-numeric value
        // throws NumberFormatException.
        BigDecimal num = new BigDecimal(this.fragment.ticketNumView.getText().toString());
        // Before a price is loaded, only the count changes; for example, 3 tickets at 2.50 show
        // 7.50.
        if (this.fragment.ticketPrice != null) {
            this.fragment.totalMoneyView.setText(num.multiply(this.fragment.ticketPrice).toString());
        }
    }
}

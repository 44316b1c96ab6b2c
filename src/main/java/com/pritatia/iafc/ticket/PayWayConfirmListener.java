/*
 * Routes the pay way chosen in the pay-way dialog to payByAlipay or payByWx on the ticket
 * fragment.
 */
package com.pritatia.iafc.ticket;

import com.pritatia.iafc.ticket.widget.SelectPayWayDialog;

final class PayWayConfirmListener implements SelectPayWayDialog.ConfirmClickListener {
    final TicketFragment fragment;

    PayWayConfirmListener(TicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void click(String payWay) {
        // Any value other than "alipay" or "wx_pay" does nothing, and payWay must not be null,
        // since equals is called on it.
        if (payWay.equals("alipay")) TicketFragment.payByAlipay(this.fragment);
        else if (payWay.equals("wx_pay")) TicketFragment.payByWx(this.fragment);
    }
}

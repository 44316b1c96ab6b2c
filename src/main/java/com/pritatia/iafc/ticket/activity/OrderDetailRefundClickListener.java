/*
 * Asks for the order's status when tapped, building a refund request from the stored user id and
 * the activity's order number and handing it to the presenter.
 */
package com.pritatia.iafc.ticket.activity;

import android.view.View;

import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.ticket.entity.RefundAlipayRequestEntity;
import com.pritatia.iafc.ticket.presenter.TicketCodePresenter;

final class OrderDetailRefundClickListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    OrderDetailRefundClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The cast expects the activity's presenter to be a TicketCodePresenter; any other type
        // throws ClassCastException here.
        TicketCodePresenter myPresenter = (TicketCodePresenter) activity.mPresenter;
        myPresenter.loadOrderStatus(
                new RefundAlipayRequestEntity(PrefsUtil.getUserId(activity.getApplicationContext()), activity.orderNum));
    }
}

/*
 * Loads the next page of ticket orders when the adapter asks for more, by advancing the activity's
 * page and sending its request entity to the presenter.
 */
package com.pritatia.iafc.ticket.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritatia.iafc.ticket.contract.TicketOrderListContract;

final class TicketLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    final TicketOrderListActivity activity;

    TicketLoadMoreListener(TicketOrderListActivity ticketOrderListActivity) {
        this.activity = ticketOrderListActivity;
    }

    @Override
    public final void onLoadMoreRequested() {
        // The pre-increment sends the new value: a page of 1 becomes 2, and current_page is set to
        // the string "2".
        activity.requestEntity.setCurrent_page(++activity.page + "");
        ((TicketOrderListContract.Presenter) activity.mPresenter).loadTicketOrderList(activity.requestEntity);
    }
}

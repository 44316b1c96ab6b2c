/*
 * Handles a swipe-to-refresh on the order list by telling the presenter to refresh, resetting the
 * activity's page, then loading orders again.
 */
package com.pritatia.iafc.ticket.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.pritatia.iafc.ticket.contract.OrderListContract;

final class OrderListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final OrderListActivity activity;

    OrderListRefreshListener(OrderListActivity orderListActivity) {
        this.activity = orderListActivity;
    }

    @Override
    public final void onRefresh() {
        ((OrderListContract.Presenter) activity.mPresenter).refresh();
        // resetPage runs before loadOrders, so the new load sees the page state it leaves.
        OrderListActivity.resetPage(activity);
        activity.loadOrders();
    }
}

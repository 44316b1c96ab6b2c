/*
 * Starts a refresh from code: it shows the order list's refresh spinner and then calls its refresh
 * listener directly, as a swipe would.
 */
package com.pritatia.iafc.ticket.activity;

final class OrderListRefreshRunnable implements Runnable {

    final OrderListActivity activity;

    OrderListRefreshRunnable(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshLayout.setRefreshing(true);
        activity.refreshListener.onRefresh();
    }
}

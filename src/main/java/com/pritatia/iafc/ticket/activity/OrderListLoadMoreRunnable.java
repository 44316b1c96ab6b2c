/*
 * Moves the order list activity to its next page and then calls loadOrders.
 */
package com.pritatia.iafc.ticket.activity;

final class OrderListLoadMoreRunnable implements Runnable {

    final OrderListLoadMoreListener loadMoreListener;

    OrderListLoadMoreRunnable(OrderListLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public final void run() {
        // The increment must come before loadOrders so that loadOrders sees the new page number.
        loadMoreListener.activity.currentPage++;
        loadMoreListener.activity.loadOrders();
    }
}

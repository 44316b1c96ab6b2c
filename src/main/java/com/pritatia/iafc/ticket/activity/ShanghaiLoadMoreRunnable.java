package com.pritatia.iafc.ticket.activity;

/**
 * Increments the page before loadOrders reads it, so the request uses the last item as its cursor.
 */
final class ShanghaiLoadMoreRunnable implements Runnable {
    final ShanghaiLoadMoreListener listener;

    ShanghaiLoadMoreRunnable(ShanghaiLoadMoreListener shanghaiLoadMoreListener) {
        this.listener = shanghaiLoadMoreListener;
    }

    @Override
    public final void run() {
        listener.activity.currentPage++;
        listener.activity.loadOrders();
    }
}

package com.pritatia.iafc.ticket.activity;

/**
 * Increments the page before requestOrderPage reads it, so the request uses the last item as its cursor.
 */
final class ShanghaiLoadMoreRunnable implements Runnable {
    final ShanghaiLoadMoreListener listener;

    ShanghaiLoadMoreRunnable(ShanghaiLoadMoreListener shanghaiLoadMoreListener) {
        this.listener = shanghaiLoadMoreListener;
    }

    @Override
    public final void run() {
        listener.activity.page++;
        listener.activity.requestOrderPage();
    }
}

/*
 * Answers the adapter's load-more request by posting an OrderListLoadMoreRunnable to run 200 ms
 * later. That runnable advances the page and reloads orders.
 */
package com.pritatia.iafc.ticket.activity;

import android.os.Handler;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 所有订单加载更多订单请求
 */

final class OrderListLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {

    final OrderListActivity activity;

    OrderListLoadMoreListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadMoreRequested() {
        // A Handler made with no arguments is bound to the calling thread's Looper, so the
        // runnable runs on that same thread.
        Handler handler = new Handler();
        Runnable addMoreData = new OrderListLoadMoreRunnable(this);
        handler.postDelayed(addMoreData, 200);
    }
}

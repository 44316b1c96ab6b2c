/*
 * When the adapter asks for more items, it posts a ShanghaiLoadMoreRunnable 200 milliseconds later
 * and passes itself, so the runnable can reach the activity.
 */
package com.pritatia.iafc.ticket.activity;

import android.os.Handler;

import com.chad.library.adapter.base.BaseQuickAdapter;

final class ShanghaiLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    final ShanghaiOrderListActivity activity;

    ShanghaiLoadMoreListener(ShanghaiOrderListActivity shanghaiOrderListActivity) {
        this.activity = shanghaiOrderListActivity;
    }

    @Override
    public final void onLoadMoreRequested() {
        new Handler().postDelayed(new ShanghaiLoadMoreRunnable(this), 200);
    }
}

/*
 * Answers refresh and load-more requests by finishing them three seconds later with result 0,
 * without loading anything.
 */
package com.pritatia.iafc.pulltorefreshlib;

import android.os.Handler;
import android.os.Message;

public class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // The Handler binds to the calling thread's looper, so the finish runs back on that
        // thread. Each call creates its own Handler and message.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }
}

/*
 * Starts a refresh from code by showing the spinner and calling the refresh listener directly,
 * since setRefreshing(true) does not fire onRefresh.
 */
package com.pritatia.iafc.ticket.activity;

final class ShanghaiRefreshRunnable implements Runnable {
    final ShanghaiOrderListActivity activity;

    ShanghaiRefreshRunnable(ShanghaiOrderListActivity shanghaiOrderListActivity) {
        this.activity = shanghaiOrderListActivity;
    }

    @Override
    public final void run() {
        activity.refreshLayout.setRefreshing(true);
        activity.refreshListener.onRefresh();
    }
}

/*
 * Tells pullRefreshList its refresh is complete when run, so the pull-to-refresh indicator can
 * close.
 */
package com.pritatia.iafc.ui.activity;

/**
 * RefreshRunnable
 */
final class UNPayRefreshRunnable implements Runnable {
    final UNPayListActivity activity;

    UNPayRefreshRunnable(UNPayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.pullRefreshList.onRefreshComplete();
    }
}

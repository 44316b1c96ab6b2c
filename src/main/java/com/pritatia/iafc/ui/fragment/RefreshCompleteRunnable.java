/*
 * Posted with a 500 ms delay by UnpayListFragment.onSaveData to end the pull-to-refresh indicator
 * on the fragment's list view.
 */
package com.pritatia.iafc.ui.fragment;

final class RefreshCompleteRunnable implements Runnable {

    final UnpayListFragment fragment;

    RefreshCompleteRunnable(UnpayListFragment unpaylistfragment) {
        fragment = unpaylistfragment;
    }

    public final void run() {
        fragment.listView.onRefreshComplete();
    }
}

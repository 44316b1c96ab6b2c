/*
 * A Runnable that PullRefreshHelper.initData posts with a delay; when run, it switches the
 * helper's pull-to-refresh view into its refreshing state.
 */
package com.pritatia.iafc.paging;

//刷新开始点
final class RefreshStarter implements Runnable {
    final PullRefreshHelper owner;

    RefreshStarter(PullRefreshHelper pullRefreshHelper) {
        owner = pullRefreshHelper;
    }

    @Override
    public final void run() {
        owner.refreshView.setRefreshing();
    }
}

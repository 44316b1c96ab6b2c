/*
 * Connects the pick history screen's pull-to-refresh list to background loads. Pulling down runs
 * PullDownRefreshTask, which reloads from offset 0. Pulling up runs PullUpRefreshTask, which loads
 * starting after the rows already held.
 */
package com.pritatia.iafc.ui.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final PersonPickHistroyActivity activity;

    PullRefreshListener(PersonPickHistroyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        (new PullDownRefreshTask(this)).execute(new Void[0]);
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        (new PullUpRefreshTask(this)).execute(new Void[0]);
    }
}

/*
 * Drives pull-to-refresh on the car history list: pulling down starts a task that reloads from the
 * first page, and pulling up starts one that loads the page after the rows already held.
 */
package com.pritatia.iafc.ui.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class CarListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final CarListHistoryActivity activity;

    CarListRefreshListener(CarListHistoryActivity list) {
        activity = list;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> listener) {

        (new ReloadCarListTask(this)).execute();
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> listener) {

        (new LoadMoreCarListTask(this)).execute();
    }
}

package com.pritatia.iafc.ticket.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.pritatia.iafc.ticket.contract.ShanghaiOrderListContract;

final class ShanghaiOrderListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ShanghaiOrderListActivity activity;

    ShanghaiOrderListRefreshListener(ShanghaiOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        ((ShanghaiOrderListContract.Presenter) activity.mPresenter).refresh();
        // The page must be reset before requestOrderPage, so the reload starts from the first page.
        activity.page = 1;
        activity.requestOrderPage();
    }
}

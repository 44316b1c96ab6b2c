package com.pritatia.iafc.park;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritatia.iafc.park.contract.RecordContract;

/**
 * The next page starts at the count of rows already loaded. For example, 10 loaded rows set start
 * to "10".
 */
final class ParkLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    final ParkActivity parkActivity;

    ParkLoadMoreListener(ParkActivity parkActivity) {
        this.parkActivity = parkActivity;
    }

    @Override
    public void onLoadMoreRequested() {
        parkActivity.recordRequest.setStart("" + parkActivity.recordAdapter.getData().size());
        ((RecordContract.RecordView) parkActivity.mPresenter).showEmpty();
    }
}

/*
 * Loads the next page of records. It sets the reused request's start to the number of items
 * already loaded; with 10 shown, the start becomes "10". showRecords then appends the reply.
 */
package com.pritatia.iafc.park;

import com.chad.library.adapter.base.BaseQuickAdapter;

import park.contract.ParkPresenter;

final class ParkLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    final ParkActivity parkActivity;

    ParkLoadMoreListener(ParkActivity parkActivity) {
        this.parkActivity = parkActivity;
    }

    @Override
    public void onLoadMoreRequested() {
        parkActivity.recordRequest.setStart("" + parkActivity.recordAdapter.getData().size());
        ((ParkPresenter) parkActivity.mPresenter).queryRecords(parkActivity.recordRequest);
    }
}

/*
 * Loads the next page of trip bills when the adapter asks for more, by advancing the activity's
 * page and passing the request entity to the presenter.
 */
package com.pritatia.iafc.ticket.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritatia.iafc.ticket.contract.TripBillContract;

final class TripBillLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    final TripBillActivity activity;

    TripBillLoadMoreListener(TripBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadMoreRequested() {
        // The pre-increment stores the new page, so page 3 sends current_page "4".
        activity.requestEntity.setCurrent_page(++activity.page + "");
        ((TripBillContract.Presenter) activity.mPresenter).loadTripBill(activity.getApplicationContext(), activity.requestEntity);
    }
}

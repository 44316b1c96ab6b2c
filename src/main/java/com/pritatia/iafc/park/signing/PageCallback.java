/*
 * Forwards the car-info query result for an AlipayPresenter to its view, through showCars or
 * showFailMsg.
 */
package com.pritatia.iafc.park.signing;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

final class PageCallback implements ResultCallback {
    final AlipayPresenter presenter;

    PageCallback(AlipayPresenter alipayPresenter) {
        this.presenter = alipayPresenter;
    }

    @Override
    public final void onSuccess(Object object) {
        List list = (List) object;
        // Unlike the other AlipayPresenter callbacks, this one checks view first, so a result that
        // arrives while view is null is dropped silently. The cast to List still happens before
        // the check.
        if (this.presenter.view != null) {
            this.presenter.view.showCars(list);
        }
    }

    @Override
    public final void onFailure(String message) {
        if (this.presenter.view != null) {
            this.presenter.view.showFailMsg(message);
        }
    }
}

/*
 * Forwards a car-list query result for a SigningPresenter to its view, without checking view for
 * null. A success is cast to List and passed to showCars; a failure message goes to showFailMsg.
 */
package com.pritatia.iafc.park.signing;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

final class QueryCallback implements ResultCallback {
    final SigningPresenter presenter;

    QueryCallback(SigningPresenter signingPresenter) {
        this.presenter = signingPresenter;
    }

    @Override
    public final void onSuccess(Object obj) {
        List list = (List) obj;
        this.presenter.view.showCars(list);
    }

    @Override
    public final void onFailure(String msg) {
        this.presenter.view.showFailMsg(msg);
    }
}

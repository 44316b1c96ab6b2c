/*
 * Serves SigningPresenter's bindCar request. A success reloads the cars via loadCars without
 * reading the result; a failure goes to showFailMsg.
 */
package com.pritatia.iafc.park.signing;

import com.pritatia.iafc.commonx.callback.ResultCallback;

final class UnbindCallback implements ResultCallback {
    final SigningPresenter presenter;

    UnbindCallback(SigningPresenter signingPresenter) {
        this.presenter = signingPresenter;
    }

    @Override
    public final void onSuccess(Object obj) {
        this.presenter.view.loadCars();
    }

    @Override
    public final void onFailure(String msg) {
        this.presenter.view.showFailMsg(msg);
    }
}

/*
 * Reports an unbind result for a SigningPresenter. A success calls unbindCar on its view and
 * ignores the result object; a failure passes the message to showFailMsg. Both do nothing when
 * view is null.
 */
package com.pritatia.iafc.park.signing;

import com.pritatia.iafc.commonx.callback.ResultCallback;

final class StatusCallback implements ResultCallback {
    final SigningPresenter presenter;

    StatusCallback(SigningPresenter signingPresenter) {
        this.presenter = signingPresenter;
    }

    @Override
    public final void onSuccess(Object obj) {
        if (this.presenter.view != null) {
            this.presenter.view.unbindCar();
        }
    }

    @Override
    public final void onFailure(String msg) {
        if (this.presenter.view != null) {
            this.presenter.view.showFailMsg(msg);
        }
    }
}

/*
 * Routes the signing-check result for an AlipayPresenter to its view, and sends failures to
 * showFailMsg.
 */
package com.pritatia.iafc.park.signing;

import com.pritatia.iafc.park.entity.CheckResponseEntity;
import com.pritatia.iafc.commonx.callback.ResultCallback;

final class CheckCallback2 implements ResultCallback {
    final AlipayPresenter presenter;

    CheckCallback2(AlipayPresenter alipayPresenter) {
        this.presenter = alipayPresenter;
    }

    @Override
    public final void onSuccess(Object obj) {
        CheckResponseEntity responseEntity = (CheckResponseEntity) obj;
        // An isSigning of exactly "0" loads records. Any other value, null included, loads cars.
        if ("0".equals(responseEntity.getIsSigning())) {
            this.presenter.view.loadRecords();
        } else {
            this.presenter.view.loadCars();
        }
    }

    @Override
    public final void onFailure(String msg) {
        this.presenter.view.showFailMsg(msg);
    }
}

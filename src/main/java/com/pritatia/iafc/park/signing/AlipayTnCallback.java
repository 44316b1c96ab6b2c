/*
 * Receives the sign-tn result for an AlipayPresenter and forwards it to the presenter's view. A
 * success is cast to AlipayTnResponseEntity and passed to onTnReceived; a failure message goes to
 * showFailMsg.
 */
package com.pritatia.iafc.park.signing;

import com.pritatia.iafc.park.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.commonx.callback.ResultCallback;

final class AlipayTnCallback implements ResultCallback {
    final AlipayPresenter presenter;

    AlipayTnCallback(AlipayPresenter alipayPresenter) {
        this.presenter = alipayPresenter;
    }

    @Override
    public final void onSuccess(Object obj) {
        AlipayTnResponseEntity responseEntity = (AlipayTnResponseEntity) obj;
        this.presenter.view.onTnReceived(responseEntity);
    }

    @Override
    public final void onFailure(String msg) {
        this.presenter.view.showFailMsg(msg);
    }
}

/*
 * Forwards a record-query result for an AlipayPresenter to its view. A success object is cast to
 * List and shown via showRecords; a failure message goes to showFailMsg.
 */
package com.pritatia.iafc.park.signing;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

final class ListCallback implements ResultCallback {
    final AlipayPresenter presenter;

    ListCallback(AlipayPresenter alipayPresenter) {
        this.presenter = alipayPresenter;
    }

    @Override
    public final void onSuccess(Object obj) {
        List list = (List) obj;
        this.presenter.view.showRecords(list);
    }

    @Override
    public final void onFailure(String msg) {
        this.presenter.view.showFailMsg(msg);
    }
}

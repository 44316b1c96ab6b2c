/*
 * Forwards a record-query result for an AlipayPresenter to showMoreRecords on its view, or the
 * failure message to showFailMsg. The success object must be a List.
 */
package com.pritatia.iafc.park.signing;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

final class RecordCallback implements ResultCallback {
    final AlipayPresenter presenter;

    RecordCallback(AlipayPresenter alipayPresenter) {
        this.presenter = alipayPresenter;
    }

    @Override
    public final void onSuccess(Object obj) {
        List list = (List) obj;
        this.presenter.view.showMoreRecords(list);
    }

    @Override
    public final void onFailure(String msg) {
        this.presenter.view.showFailMsg(msg);
    }
}

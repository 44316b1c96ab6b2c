/*
 * Delivers issued-invoice results to a ResultCallback: emitted lists go to onSuccess, and stream
 * errors become a fixed failure message plus a log entry.
 */
package com.pritatia.iafc.invoice.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.invoice.entity.InvoiceResponseEntity;

import java.util.List;

public final class ListInvoiceObserver extends io.reactivex.observers.DisposableObserver<List<InvoiceResponseEntity>> {
    final ListModel model;
    final ResultCallback view;

    public ListInvoiceObserver(final ListModel model, final ResultCallback view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void onNext(List<InvoiceResponseEntity> result) {
        // Lists arrive here only after ListInvoiceObservable has checked for "00000".
        view.onSuccess(result);
    }

    @Override
    public final void onError(Throwable e) {
        view.onFailure("获取发票列表失败");
        LogUtil2.error("ListModel", "查询发票失败--->", e);
    }

    @Override
    public final void onComplete() {}
}

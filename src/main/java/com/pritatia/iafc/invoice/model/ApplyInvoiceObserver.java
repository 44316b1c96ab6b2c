/*
 * Forwards the invoice application result to a ResultCallback: the parsed response goes to
 * onSuccess unchecked, and any stream error becomes a fixed failure message plus a log entry.
 */
package com.pritatia.iafc.invoice.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceResponseEntity;

public final class ApplyInvoiceObserver extends io.reactivex.observers.DisposableObserver<BaseResponse<ApplyInvoiceResponseEntity>> {
    final InvoiceModel model;
    final ResultCallback view;

    public ApplyInvoiceObserver(final InvoiceModel model, final ResultCallback view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void onNext(BaseResponse<ApplyInvoiceResponseEntity> result) {
        // Passes the whole BaseResponse, so the callback also sees non-success codes.
        view.onSuccess(result);
    }

    @Override
    public final void onError(Throwable e) {
        view.onFailure("开票失败");
        LogUtil2.error("InvoiceModel", "获取开票参数失败--->", e);
    }

    @Override
    public final void onComplete() {}
}

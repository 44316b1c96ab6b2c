/*
 * Turns the invoice-order reply into a ResultCallback call: login-expiry codes become the
 * "needLogin" failure, "00000" delivers the order list, any other code passes on the server
 * message, and stream errors become a fixed message plus a log entry.
 */
package com.pritatia.iafc.invoice.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.invoice.entity.InvoiceOrderResponseEntity;

public final class InvoiceOrderObserver extends io.reactivex.observers.DisposableObserver<BaseResponseList<InvoiceOrderResponseEntity>> {
    final InvoiceModel model;
    final ResultCallback view;

    public InvoiceOrderObserver(final InvoiceModel model, final ResultCallback view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void onNext(BaseResponseList<InvoiceOrderResponseEntity> result) {
        // These codes mean the user has to log in again
        switch (result.getRtCode()) {
            case "03101":
            case "03102":
            case "03103":
            case "03104":
                // Uses the failure channel with a fixed marker string, so a receiver can tell
                // re-login apart from an error text only by comparing with "needLogin".
                view.onFailure("needLogin");
                // Returning here keeps the server message from also being reported.
                return;
            default:
                break;
        }
        // Only "00000" counts as success. Any other code reports the server message.
        if ("00000".equals(result.getRtCode())) {
            view.onSuccess(result.getRtListData());
        } else {
            view.onFailure(result.getRtMessage());
        }
    }

    @Override
    public final void onError(Throwable e) {
        view.onFailure("获取账单失败");
        LogUtil2.error("InvoiceModel", "获取开票账单失败--->", e);
    }

    @Override
    public final void onComplete() {}
}

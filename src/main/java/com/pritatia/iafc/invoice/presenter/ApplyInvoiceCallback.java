/*
 * Routes the result of an apply-invoice request to the presenter's view according to the response
 * code.
 */
package com.pritatia.iafc.invoice.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceResponseEntity;

final class ApplyInvoiceCallback implements ResultCallback {
    final InvoicePresenterImpl presenter;

    ApplyInvoiceCallback(InvoicePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(Object obj) {
        BaseResponse response = (BaseResponse) obj;
        // Code 00000 with a view present delivers rtData cast to ApplyInvoiceResponseEntity. Code
        // 09104 passes the whole BaseResponse on, and any other code shows rtMessage as a failure.
        if ("00000".equals(response.getRtCode()) && presenter.view != null) {
            presenter.view.onApplyInvoiceSuccess((ApplyInvoiceResponseEntity) response.getRtData());
        } else if ("09104".equals(response.getRtCode())) {
            presenter.view.onApplyInvoiceResponse(response);
        } else {
            (presenter.view).showFailMsg(response.getRtMessage());
        }
    }

    /**
     * A failure reported as a string goes straight to showFailMsg.
     */
    @Override
    public final void onFailure(String s) {
        (presenter.view).showFailMsg(s);
    }
}

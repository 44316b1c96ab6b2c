/*
 * Passes the order list from a successful query to the presenter's view, or the failure text to
 * showFailMsg.
 */
package com.pritatia.iafc.invoice.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

final class InvoiceOrdersCallback implements ResultCallback {
    final InvoicePresenterImpl presenter;

    InvoiceOrdersCallback(InvoicePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(Object obj) {
        // This is an unchecked cast: the success value must be a List, or a ClassCastException is
        // thrown.
        List list = (List) obj;

        if (presenter.view != null) {
            (presenter.view).showInvoiceOrders(list);
        }
    }

    @Override
    public final void onFailure(String s) {
        (presenter.view).showFailMsg(s);
    }
}

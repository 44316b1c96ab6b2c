/*
 * Delivers a successful invoice-list result to the list presenter's view, or the failure text to
 * showFailMsg.
 */
package com.pritatia.iafc.invoice.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

final class ListInvoiceCallback implements ResultCallback {
    final ListInvoicePresenterImpl presenter;

    ListInvoiceCallback(ListInvoicePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The success value is cast to a raw List; any other type throws ClassCastException.
        List list = (List) obj;
        presenter.view.showInvoices(list);
    }

    @Override
    public final void onFailure(String s) {
        (presenter.view).showFailMsg(s);
    }
}

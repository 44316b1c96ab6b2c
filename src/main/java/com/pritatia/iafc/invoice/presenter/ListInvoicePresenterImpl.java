/*
 * Runs the invoice-list query as an RxJava Observable passed through RxComposeTransformer.
 * ListInvoiceCallback carries the result back to the package-private view.
 */
package com.pritatia.iafc.invoice.presenter;

import android.content.Context;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.invoice.contract.ListInvoiceContract;
import com.pritatia.iafc.invoice.model.ListInvoiceObservable;
import com.pritatia.iafc.invoice.model.ListInvoiceObserver;
import com.pritatia.iafc.invoice.model.ListModel;
import com.pritatia.iafc.invoice.entity.InvoiceRequestEntity;

import io.reactivex.Observable;

public final class ListInvoicePresenterImpl implements ListInvoiceContract.ListInvoicePresenter {
    ListInvoiceContract.ListInvoiceView view;
    private ListModel model;

    public ListInvoicePresenterImpl(ListInvoiceContract.ListInvoiceView listInvoiceView) {
        this.view = listInvoiceView;
        // A single ListModel serves every query from this presenter.
        this.model = new ListModel();
    }

    @Override
    public void queryInvoices(Context context, InvoiceRequestEntity request) {
        ListModel listModel = model;
        ResultCallback callback = new ListInvoiceCallback(this);
        // The same callback instance is passed to both the source and the observer, while
        // InvoicePresenterImpl passes it only to the observer.
        Observable.create(new ListInvoiceObservable(listModel, context, request, callback))
                .compose(new RxComposeTransformer())
                .subscribe(new ListInvoiceObserver(listModel, callback));
    }

    @Override
    public void onDestroy() {
    }

}

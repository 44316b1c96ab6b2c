/*
 * Starts the invoice-order query and the apply-invoice request, each as an RxJava Observable built
 * from a model-backed source. Each Observable passes through RxComposeTransformer and is
 * subscribed with a model-backed observer. Results come back through InvoiceOrdersCallback or
 * ApplyInvoiceCallback, which read the package-private view field.
 */
package com.pritatia.iafc.invoice.presenter;

import android.content.Context;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.invoice.contract.InvoiceContract;
import com.pritatia.iafc.invoice.model.ApplyInvoiceObservable;
import com.pritatia.iafc.invoice.model.ApplyInvoiceObserver;
import com.pritatia.iafc.invoice.model.InvoiceModel;
import com.pritatia.iafc.invoice.model.InvoiceOrderObservable;
import com.pritatia.iafc.invoice.model.InvoiceOrderObserver;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceRequestEntity;
import com.pritatia.iafc.invoice.entity.InvoiceOrderRequestEntity;

import io.reactivex.Observable;

public final class InvoicePresenterImpl implements InvoiceContract.InvoicePresenter {
    /**
     * Package-private so the callback classes can reach the view; nothing in this class clears it.
     */
    InvoiceContract.InvoiceView view;

    private InvoiceModel model;

    public InvoicePresenterImpl(InvoiceContract.InvoiceView invoiceView) {
        this.view = invoiceView;
        // One model instance serves both requests for the presenter's lifetime.
        model = new InvoiceModel();
    }

    @Override
    public void queryInvoiceOrders(Context context, InvoiceOrderRequestEntity request) {
        InvoiceModel model = this.model;
        ResultCallback callback = new InvoiceOrdersCallback(this);
        // Each call builds a new callback, source and observer around the shared model.
        Observable.create(new InvoiceOrderObservable(model, context, request))
                .compose(new RxComposeTransformer())
                .subscribe(new InvoiceOrderObserver(model, callback));
    }

    @Override
    public void applyInvoice(Context context, ApplyInvoiceRequestEntity request) {
        InvoiceModel model = this.model;
        ResultCallback callback = new ApplyInvoiceCallback(this);
        Observable.create(new ApplyInvoiceObservable(model, request, context))
                .compose(new RxComposeTransformer())
                .subscribe(new ApplyInvoiceObserver(model, callback));
    }

    @Override
    public void onDestroy() {

    }
}

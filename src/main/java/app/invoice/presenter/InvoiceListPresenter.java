package app.invoice.presenter;

import android.content.Context;

import com.pritatia.iafc.invoice.entity.InvoiceRequestEntity;

import app.infosec.mvp.BasePresenter;

/**
 * Presenter that queries past invoices through queryInvoices.
 */
public interface InvoiceListPresenter extends BasePresenter<ApplyInvoiceView> {
    void queryInvoices(Context context, InvoiceRequestEntity requestEntity);
}

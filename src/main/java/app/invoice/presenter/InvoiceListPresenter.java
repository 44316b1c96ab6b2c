package app.invoice.presenter;

import android.content.Context;

import com.pritatia.iafc.invoice.entity.InvoiceRequestEntity;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;

/**
 * Presenter contract for the invoice history screen, querying invoices for a request and serving
 * an InvoiceListView.
 */
public interface InvoiceListPresenter extends BasePresenter<InvoiceListView> {
    void queryInvoices(Context context, InvoiceRequestEntity requestEntity);
}

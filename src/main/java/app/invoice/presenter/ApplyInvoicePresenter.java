package app.invoice.presenter;

import android.content.Context;

import com.pritatia.iafc.invoice.entity.ApplyInvoiceRequestEntity;
import com.pritatia.iafc.invoice.entity.InvoiceOrderRequestEntity;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;

/**
 * Presenter contract for the invoice application screen, bound to an ApplyInvoiceView: it requests
 * the billable orders and submits an invoice application, each given a Context.
 */
public interface ApplyInvoicePresenter extends BasePresenter<ApplyInvoiceView> {
    void applyInvoice(Context context,ApplyInvoiceRequestEntity entity);

    void queryOrders(Context context, InvoiceOrderRequestEntity requestEntity);
}

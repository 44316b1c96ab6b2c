/*
 * MVP contract for the issued-invoice list: the presenter queries with a Context and request
 * entity, and the view receives the resulting invoices.
 */
package com.pritatia.iafc.invoice.contract;

import android.content.Context;

import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.invoice.entity.InvoiceRequestEntity;
import com.pritatia.iafc.invoice.entity.InvoiceResponseEntity;

import java.util.List;

public interface ListInvoiceContract {
  interface ListInvoiceView extends BaseContract.BaseView {
    void showInvoices(List<InvoiceResponseEntity> data);
   }

  /**
   * Extends the shared BasePresenter with this screen's view type.
   */
  interface ListInvoicePresenter extends BaseContract.BasePresenter<ListInvoiceView> {
    // 查询电子发票列表
    void queryInvoices(final Context context, InvoiceRequestEntity requestEntity);
  }
}

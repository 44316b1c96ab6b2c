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
   * Its type argument is InvoiceContract.InvoiceView, so the attached view type is that one, not
   * ListInvoiceView.
   */
  interface ListInvoicePresenter extends BaseContract.BasePresenter<InvoiceContract.InvoiceView> {
    // 查询电子发票列表
    void queryInvoices(final Context context, InvoiceRequestEntity requestEntity);
  }
}

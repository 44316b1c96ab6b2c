/*
 * MVP contract for the invoice-order screen: the presenter queries orders and applies for an
 * invoice, each call taking a Context and a request entity, and the view receives the order list
 * or the outcome of the application.
 */
package com.pritatia.iafc.invoice.contract;

import android.content.Context;

import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceRequestEntity;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceResponseEntity;
import com.pritatia.iafc.invoice.entity.InvoiceOrderRequestEntity;
import com.pritatia.iafc.invoice.entity.InvoiceOrderResponseEntity;

import java.util.List;

public interface InvoiceContract {
  interface InvoiceView extends BaseContract.BaseView {
    // 查询电子发票订单列表
    void showInvoiceOrders(List<InvoiceOrderResponseEntity> data);
    // 申请电子发票
    void onApplyInvoiceResponse(BaseResponse<ApplyInvoiceResponseEntity> response);
    /**
     * Receives only the payload, whereas onApplyInvoiceResponse receives the whole response
     * wrapper.
     */
    void onApplyInvoiceSuccess(ApplyInvoiceResponseEntity data);
  }

  interface InvoicePresenter extends BaseContract.BasePresenter<InvoiceView> {
    // 查询电子发票订单列表
    void queryInvoiceOrders(final Context context, InvoiceOrderRequestEntity requestEntity);

    // 申请电子发票
    void applyInvoice(final Context context, ApplyInvoiceRequestEntity entity);
  }
}

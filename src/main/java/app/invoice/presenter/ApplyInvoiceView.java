package app.invoice.presenter;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceResponseEntity;
import com.pritatia.iafc.invoice.entity.InvoiceOrderResponseEntity;

import com.pritatia.iafc.commonx.base.BaseContract.BaseView;

import java.util.List;

/**
 * Screen callbacks for applying for an invoice: one receives the raw apply response, one the
 * parsed successful result, and one the billable orders to list.
 */
public interface ApplyInvoiceView extends BaseView {
    void onApplyInvoiceResponse(BaseResponse<ApplyInvoiceResponseEntity> baseResponse);

    void onApplyInvoiceSuccess(ApplyInvoiceResponseEntity responseEntity);

    void showOrderList(List<InvoiceOrderResponseEntity> responseEntityList);
}

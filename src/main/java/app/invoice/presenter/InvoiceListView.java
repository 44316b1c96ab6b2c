package app.invoice.presenter;

import com.pritatia.iafc.invoice.entity.InvoiceResponseEntity;

import com.pritatia.iafc.commonx.base.BaseContract.BaseView;

import java.util.List;

/**
 * View contract that receives the fetched invoice history list to display.
 */
public interface InvoiceListView extends BaseView {
    void showInvoiceList(List<InvoiceResponseEntity> responseEntityList);
}

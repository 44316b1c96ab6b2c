/*
 * Handles the confirm button of the invoice dialog: it copies each checked adapter row into an
 * OrderData list, serializes that list with GsonUtil.toJson, and passes it with the stored user
 * id, token and activity.totalAmount to the presenter's applyInvoice. It then reloads the orders
 * for the current query month.
 */
package com.pritatia.iafc.invoice;

import android.view.View;

import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.invoice.contract.InvoiceContract;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceRequestEntity;
import com.pritatia.iafc.invoice.entity.InvoiceOrderResponseEntity;
import com.pritatia.iafc.invoice.entity.OrderData;

import java.util.ArrayList;
import java.util.List;

final class ApplyInvoiceListener implements View.OnClickListener {
    final InvoiceActivity activity;

    ApplyInvoiceListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // totalAmount is null until updateTotals first runs after the first query answers or
        // fails; until then nothing is sent.
        if (activity.totalAmount != null) {
            List<OrderData> orders = new ArrayList<>();
            for (int i = 0; i < activity.invoiceAdapter.getData().size(); i++) {
                InvoiceOrderResponseEntity orderResponse = activity.invoiceAdapter.getData().get(i);
                if (orderResponse.isChecked()) {
                    // The total sent is not recomputed here; it is the value updateTotals last
                    // stored from the same checked flags.
                    OrderData order = new OrderData(orderResponse.getOrder_no(),orderResponse.getAmount(),orderResponse.getReal_amount(),orderResponse.getStart_time(),orderResponse.getPay_channel(),orderResponse.getTrans_id());
                    orders.add(order);
                }
            }
            String orderJson = GsonUtil.toJson(orders);
            ((InvoiceContract.InvoicePresenter) activity.mPresenter).applyInvoice(activity, new ApplyInvoiceRequestEntity(PrefsUtil.getDefaultUserId(activity.getApplicationContext()), activity.totalAmount.toString(), "01",orderJson, PrefsUtil.getDefaultToken(activity.getApplicationContext())));
            // The reload is issued right after the request is handed to the presenter, without
            // waiting for its reply.
            activity.loadOrders();
        }
    }
}

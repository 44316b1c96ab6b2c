/*
 * Clears the search text and switches the order area back to the QR order view, hiding the TVM
 * order view, the same state initView sets.
 */
package com.pritatia.iafc.invoice;

import android.view.View;

final class ClearSearchListener implements View.OnClickListener {
    final InvoiceActivity activity;

    ClearSearchListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.searchView.setText("");
        activity.findViewById(R.id.qr_order_view).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.tvm_order_view).setVisibility(View.GONE);
    }
}

/*
 * Click handler for the right-hand title text of InvoiceActivity; it starts ListInvoiceActivity
 * using the application context.
 */
package com.pritatia.iafc.invoice;

import android.content.Intent;
import android.view.View;

final class OpenListInvoiceListener implements View.OnClickListener {
    final InvoiceActivity activity;

    OpenListInvoiceListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity.getApplicationContext(), ListInvoiceActivity.class));
    }
}

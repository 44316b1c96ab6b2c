/*
 * Click handler for the back area of InvoiceActivity's title bar; it closes that activity with
 * finish().
 */
package com.pritatia.iafc.invoice;

import android.view.View;

final class InvoiceFinishListener implements View.OnClickListener {
    final InvoiceActivity activity;

    InvoiceFinishListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}

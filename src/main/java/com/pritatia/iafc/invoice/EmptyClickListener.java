/*
 * Click handler with an empty body; InvoiceActivity attaches it to the tvm_invoice button, so
 * tapping that button has no effect.
 */
package com.pritatia.iafc.invoice;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    final InvoiceActivity activity;

    EmptyClickListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
    }
}

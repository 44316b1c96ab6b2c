/*
 * Negative-button handler of the confirm dialog: it re-enables the invoice button that
 * InvoiceClickListener disabled when opening the dialog.
 */
package com.pritatia.iafc.invoice;

import android.view.View;

final class CancelInvoiceListener implements View.OnClickListener {
    final InvoiceActivity activity;

    CancelInvoiceListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.invoiceButton.setEnabled(true);
    }
}

/*
 * Click handler that closes the invoice list screen by finishing the ListInvoiceActivity it was
 * built with.
 */
package com.pritatia.iafc.invoice;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
  final ListInvoiceActivity activity;

  BackClickListener(final ListInvoiceActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    activity.finish();
  }
}

/*
 * Applies a select-all checkbox change to every invoice-order row, then refreshes the list and the
 * totals.
 */
package com.pritatia.iafc.invoice;

import android.widget.CompoundButton;

final class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
  final InvoiceActivity activity;

  SelectAllListener(final InvoiceActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    if (b) {
      // Checking select-all clears cbAllUnclude, so the two boxes are not both left checked.
      activity.cbAllUnclude.setChecked(false);
    }
    activity.initData();
    for (int i = 0; i < activity.invoiceAdapter.getData().size(); i++) {
      activity.invoiceAdapter.getData().get(i).setChecked(b);
    }
    // One full refresh redraws every row's checkbox after the loop.
    activity.invoiceAdapter.notifyDataSetChanged();
    activity.updateTotals();
  }
}

/*
 * Toggles the checked flag of an invoice-order row when its cb_select box is tapped, then has
 * InvoiceActivity recompute its totals.
 */
package com.pritatia.iafc.invoice;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

final class ItemCheckClickListener implements BaseQuickAdapter.OnItemChildClickListener {
  final InvoiceActivity activity;

  ItemCheckClickListener(final InvoiceActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // The entity flag is what InvoiceAdapter binds back into the checkbox on the next bind.
    activity.invoiceAdapter.getData().get(position).setChecked(!activity.invoiceAdapter.getData().get(position).isChecked());
    activity.updateTotals();
  }
}

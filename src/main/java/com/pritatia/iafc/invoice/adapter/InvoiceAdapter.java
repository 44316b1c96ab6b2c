/*
 * Binds each invoice-order entity to an item_invoice row: selection checkbox, start and end
 * station names, amount in yuan and start time.
 */
package com.pritatia.iafc.invoice.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritatia.iafc.invoice.R;
import com.pritatia.iafc.invoice.entity.InvoiceOrderResponseEntity;

public class InvoiceAdapter extends BaseQuickAdapter<InvoiceOrderResponseEntity, BaseViewHolder> {
  public InvoiceAdapter() {
    super(R.layout.item_invoice, null);
  }

  @Override
  protected void convert(BaseViewHolder holder, InvoiceOrderResponseEntity entity) {
    // Restores the box from the entity on each bind, so recycled rows show their own item's state.
    holder.setChecked(R.id.cb_select, entity.isChecked());
    // Makes cb_select taps reach the adapter's child-click listener, which ItemCheckClickListener
    // implements.
    holder.addOnClickListener(R.id.cb_select);
    holder.setText(R.id.item_start_end_station, entity.getCn_startname() + " -> " + entity.getCn_endname());
    holder.setText(R.id.item_amount, String.format("金额：%s元", entity.getReal_amount()));
    holder.setText(R.id.item_enter_time, entity.getStart_time());
  }
}

/*
 * Binds each issued invoice to an item_list row, showing its invoice number and invoice date.
 */
package com.pritatia.iafc.invoice.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritatia.iafc.invoice.R;
import com.pritatia.iafc.invoice.entity.InvoiceResponseEntity;

public class ListInvoiceAdapter extends BaseQuickAdapter<InvoiceResponseEntity, BaseViewHolder> {
  public ListInvoiceAdapter() {
    super(R.layout.item_list, null);
  }

  @Override
  protected void convert(BaseViewHolder holder, InvoiceResponseEntity entity) {
    // The number goes through String.format with %s, so a null number prints as "null".
    holder.setText(R.id.tvm_amount, String.format("编号：%s", entity.getInvoice_no()));
    if (!TextUtils.isEmpty(entity.getInvoice_buyer_name())) {
      holder.setText(R.id.tv_buyer_name, String.format("购方名称：%s", entity.getInvoice_buyer_name()));
    } else {
      holder.getView(R.id.tv_buyer_name).setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(entity.getInvoice_amount())) {
      holder.setText(R.id.tv_buyer_amount, String.format("金额：%s", entity.getInvoice_amount()));
    } else {
      holder.getView(R.id.tv_buyer_amount).setVisibility(View.GONE);
    }

    holder.getView(R.id.tv_buyer_name).setVisibility(View.GONE);
    holder.getView(R.id.tv_buyer_amount).setVisibility(View.GONE);
    // The date string is shown as received, with no parsing or reformatting.
    holder.setText(R.id.tvm_enter_time, entity.getInvoice_date());
  }
}

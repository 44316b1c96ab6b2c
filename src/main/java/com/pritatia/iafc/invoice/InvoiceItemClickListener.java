/*
 * Opens the detail screen for a tapped invoice row and hands it that invoice's URL.
 */
package com.pritatia.iafc.invoice;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

final class InvoiceItemClickListener implements BaseQuickAdapter.OnItemClickListener {
  final ListInvoiceActivity activity;

  InvoiceItemClickListener(final ListInvoiceActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // Reads the URL from the entity at the tapped position in the adapter's data; DetailActivity
    // receives it under the extra key "url".
    String url = activity.listAdapter.getData().get(position).getInvoice_url();
    Intent intent = new Intent();
    intent.putExtra("url", url);
    intent.setClass(
      activity.getApplicationContext(),
      DetailActivity.class
    );
    activity.startActivity(intent);
  }
}

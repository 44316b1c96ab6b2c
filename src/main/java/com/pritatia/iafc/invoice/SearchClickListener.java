/*
 * Opens SearchActivity with type "search_order" for a result under request code 100, which
 * InvoiceActivity.onActivityResult matches to copy the returned "result" into its search field.
 */
package com.pritatia.iafc.invoice;

import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.commonx.base.SearchActivity;

final class SearchClickListener implements View.OnClickListener {
    final InvoiceActivity activity;

    SearchClickListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), SearchActivity.class);
        intent.putExtra("type", "search_order");
        activity.startActivityForResult(intent, 100);

    }
}

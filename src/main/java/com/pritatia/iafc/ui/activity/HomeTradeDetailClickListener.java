/*
 * Click handler that opens TripBillActivity from HomePageActivity with plain startActivity. Unlike
 * the settings listeners, no result comes back to the home page.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.ticket.activity.TripBillActivity;

final class HomeTradeDetailClickListener implements View.OnClickListener {
    final HomePageActivity activity;

    HomeTradeDetailClickListener(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.startActivity(new Intent(
                this.activity,
                TripBillActivity.class));
    }
}

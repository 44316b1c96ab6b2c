/*
 * Closes the trip bill screen when its back view is tapped, by finishing the activity the listener
 * was built with.
 */
package com.pritatia.iafc.ticket.activity;

import android.view.View;

final class TripBillBackClickListener implements View.OnClickListener {
    final TripBillActivity activity;

    TripBillBackClickListener(TripBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}

/*
 * Finishes the held car history activity when the view is clicked, closing that screen.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class CarListBackClickListener implements View.OnClickListener {
    final CarListHistoryActivity activity;

    CarListBackClickListener(CarListHistoryActivity orderlisthistory) {
        activity = orderlisthistory;
    }

    @Override
    public final void onClick(View view) {

        activity.finish();
    }
}

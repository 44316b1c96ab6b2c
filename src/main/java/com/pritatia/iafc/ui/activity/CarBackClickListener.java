/*
 * Click listener that finishes the car activity when any view it is attached to is clicked.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class CarBackClickListener implements View.OnClickListener {
    final CarActivity activity;

    CarBackClickListener(CarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}

/*
 * Switches the car activity into editing mode on click; if it is already editing, the click does
 * nothing.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class CarEditToggleListener implements View.OnClickListener {
    final CarActivity carActivity;

    CarEditToggleListener(CarActivity car) {
        carActivity = car;
    }

    @Override
    public final void onClick(View view) {

        if (!carActivity.editing) {
            carActivity.enableEditing();
        }
    }
}

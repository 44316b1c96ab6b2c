/*
 * Closes the add-car screen by finishing the AddCarActivity it was built with whenever the bound
 * view is clicked.
 */
package com.pritatia.iafc.park;

import android.view.View;

final class AddCarCloseListener implements View.OnClickListener {
    final AddCarActivity addCarActivity;

    AddCarCloseListener(AddCarActivity addCarActivity) {
        this.addCarActivity = addCarActivity;
    }

    @Override
    public void onClick(View v) {
        addCarActivity.finish();
    }
}

/*
 * Finishes ParkActivity when its title back area is clicked.
 */
package com.pritatia.iafc.park;

import android.view.View;

final class ParkBackListener implements View.OnClickListener {
    final ParkActivity parkActivity;

    ParkBackListener(ParkActivity parkActivity) {
        this.parkActivity = parkActivity;
    }

    @Override
    public void onClick(View v) {
        parkActivity.finish();
    }
}

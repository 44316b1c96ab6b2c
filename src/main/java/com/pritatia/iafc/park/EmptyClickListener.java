/*
 * Ignores clicks; ParkActivity.showAlipayTn passes it as the cancel button of the signing dialog.
 */
package com.pritatia.iafc.park;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    final ParkActivity parkActivity;

    EmptyClickListener(ParkActivity parkActivity) {
        this.parkActivity = parkActivity;
    }

    @Override
    public void onClick(View v) {

    }
}

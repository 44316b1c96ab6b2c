/*
 * Opens AddCarActivity only after signing. Before signing it shows a toast asking the user to sign
 * first and resends the signing check, which leads to showSigned or showNotSigned again.
 */
package com.pritatia.iafc.park;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class ParkAddCarListener implements View.OnClickListener {
    final ParkActivity parkActivity;

    ParkAddCarListener(ParkActivity parkActivity) {
        this.parkActivity = parkActivity;
    }

    @Override
    public void onClick(View v) {
        if (parkActivity.signed) {
            parkActivity.startActivity(new Intent(parkActivity, AddCarActivity.class));
        } else {
            Toast.makeText(parkActivity.getApplicationContext(), "请先签约", Toast.LENGTH_SHORT).show();
            parkActivity.sendCheckRequest();
        }
    }
}

/*
 * Click listener whose onClick has an empty body, so a click on the view it is set on triggers
 * nothing.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

final class BlankClickListener implements View.OnClickListener {

    final RideFragment rideFragment;

    BlankClickListener(RideFragment rideFragment) {
        this.rideFragment = rideFragment;
    }

    @Override
    public final void onClick(View v) {
        //什么都不做
    }
}

/*
 * Click listener with an empty onClick, so clicks on the view it is attached to have no effect.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

final class IdleClickListener implements View.OnClickListener {

    final RideFragment rideFragment;

    IdleClickListener(RideFragment rideFragment) {
        this.rideFragment = rideFragment;
    }

    @Override
    public final void onClick(View v) {
        //什么都不做
    }
}

/*
 * Click listener that starts WebProblemActivity, the problem help page, with the fragment's
 * context each time the view is clicked.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.ui.activity.WebProblemActivity;

final class ProblemHelpClickListener implements View.OnClickListener {

    final RideFragment rideFragment;

    ProblemHelpClickListener(RideFragment rideFragment) {
        this.rideFragment = rideFragment;
    }

    @Override
    public final void onClick(View v) {
        String account = DeviceUtils.getLoginAccount(rideFragment.mContext);
        WebProblemActivity.start(rideFragment.mContext);
    }
}

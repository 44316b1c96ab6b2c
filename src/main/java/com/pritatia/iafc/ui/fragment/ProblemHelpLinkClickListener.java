/*
 * Click listener for the help link that starts WebProblemActivity with the fragment's context, in
 * the same way as ProblemHelpClickListener.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.ui.activity.WebProblemActivity;

final class ProblemHelpLinkClickListener implements View.OnClickListener {

    final RideFragment rideFragment;

    ProblemHelpLinkClickListener(RideFragment rideFragment) {
        this.rideFragment = rideFragment;
    }

    @Override
    public final void onClick(View v) {
        String loginAccount = DeviceUtils.getLoginAccount(rideFragment.mContext);
        WebProblemActivity.start(rideFragment.mContext);
    }
}

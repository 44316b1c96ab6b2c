/*
 * Debounced tap that starts a payment-channel action on the fragment. Taps within 3000 ms of the
 * fragment's lastOfflineTime are dropped. Otherwise the stored pay channel decides: "WX" calls
 * RideFragment.access$17100 only while wxAdvancePending is set, "APMP" always calls it, and any
 * other channel does nothing.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.DeviceUtils;

import java.util.Calendar;

final class ChannelSelectClickListener implements View.OnClickListener {
    final RideFragment fragment;

    ChannelSelectClickListener(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        String payMode = DeviceUtils.getPayChannel(MockLauncherApplicationAgent.getApplication().getApplicationContext());
        // The timestamp is updated even when no channel matches, so every accepted tap restarts
        // the 3 s window. Because of Math.abs, a clock that moved back by more than 3 s also lets
        // a tap through.
        if (Math.abs(currentTime - this.fragment.lastOfflineTime) > 3000) {
            this.fragment.lastOfflineTime = currentTime;
            if ("WX".equals(payMode)) {
                if (RideFragment.wxAdvancePending) {
                    RideFragment.access$17100(this.fragment, "WX");
                }
            } else if ("APMP".equals(payMode)) {
                RideFragment.access$17100(this.fragment, "APMP");
            }
        }
    }
}

/*
 * Behaves exactly like ChannelSelectClickListener. A tap more than 3000 ms after the fragment's
 * lastOfflineTime records the new time. Depending on the stored pay channel, it then calls
 * RideFragment.access$17100 with "WX" (only while wxAdvancePending is set) or with "APMP".
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.DeviceUtils;

import java.util.Calendar;

final class ChannelSwitchClickListener implements View.OnClickListener {
    final RideFragment fragment;

    ChannelSwitchClickListener(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        String payMode = DeviceUtils.getPayChannel(MockLauncherApplicationAgent.getApplication().getApplicationContext());
        // lastOfflineTime is shared with other listeners on the fragment. For example, an accepted
        // tap on RefreshClickListener2 at t=10000 blocks this listener until after t=13000.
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

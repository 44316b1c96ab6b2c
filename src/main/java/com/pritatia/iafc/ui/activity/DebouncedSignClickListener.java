/*
 * Opens the sign-manager screen with the activity's city_no, city_sub_no and agreeStatus,
 * throttling clicks through the lastClickTime field kept on the activity.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import java.util.Calendar;

final class DebouncedSignClickListener implements View.OnClickListener {
    final SDKOutSideActivity84 activity;

    DebouncedSignClickListener(SDKOutSideActivity84 activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        long now = Calendar.getInstance().getTimeInMillis();
        // ignore clicks within 3 seconds of the last accepted one
        if (Math.abs(now - this.activity.lastClickTime) > 3000L) {
            this.activity.lastClickTime = now;
            ShanghaiSignManagerActivity.launch(this.activity, this.activity.city_no, this.activity.city_sub_no, this.activity.agreeStatus);
        }
    }
}

/*
 * Debounced refresh tap. Once more than 3000 ms have passed since the fragment's lastOfflineTime,
 * it stores the new time and calls RideFragment.access$10000 with the fragment and its activity.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import java.util.Calendar;

final class RefreshClickListener2 implements View.OnClickListener {
    final RideFragment fragment;

    RefreshClickListener2(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (Math.abs(currentTime - fragment.lastOfflineTime) > 3000) {
            fragment.lastOfflineTime = currentTime;
            RideFragment.access$10000(fragment, fragment.mActivity);
        }
    }
}

/*
 * Opens SignManagerActivity only when all four checks pass: more than 3000 ms since
 * lastOfflineTime, a supported phone, Bluetooth enabled and a sign flag other than "1". It reads
 * the debounce time but never updates it.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.ui.activity.SignManagerActivity;

import java.util.Calendar;

final class SignCheckClickListener implements View.OnClickListener {
    final RideFragment fragment;

    SignCheckClickListener(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (Math.abs(currentTime - fragment.lastOfflineTime) > 3000
                && fragment.isPhoneSupported() && fragment.bluetoothAdapter.isEnabled()
                && !"1".equals(DeviceUtils.getSignFlag(fragment.mContext))) {
            SignManagerActivity.start(fragment.getActivity());
        }
    }
}

/*
 * Debounced handler for the sign action. If the phone is supported, Bluetooth is on and the sign
 * flag isn't "1", it opens SignManagerActivity. Otherwise it refreshes the QR state and prompts to
 * enable Bluetooth if needed. Then, when RideFragment.access$15000 passes and a certificate
 * exists, it requests a signed QR code if no "value" is stored and calls access$15300.
 */
package com.pritatia.iafc.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.ui.activity.SignManagerActivity;

import java.util.Calendar;

final class SignClickListener implements View.OnClickListener {
    final RideFragment fragment;

    SignClickListener(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (Math.abs(currentTime - fragment.lastOfflineTime) > 3000) {
            fragment.lastOfflineTime = currentTime;
            if (!fragment.isPhoneSupported() || !fragment.bluetoothAdapter.isEnabled()
                    || "1".equals(DeviceUtils.getSignFlag(fragment.mContext))) {
                fragment.refreshQrState();
                if (!fragment.bluetoothAdapter.isEnabled()) {
                    // ask the user to turn Bluetooth on
                    Intent intent2 = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Request code 3 lets the fragment's onActivityResult tell this enable prompt
                    // apart from other results.
                    fragment.startActivityForResult(intent2, 3);
                }
                if (!RideFragment.access$15000(fragment)) {
                    return;
                }

                if (!fragment.hasCert()) {
                    return;
                }
                // Bluetooth is checked again because the enable prompt returns at once; right
                // after it is shown, the adapter is still off and this block is skipped.
                if (fragment.bluetoothAdapter.isEnabled() && fragment.bleAvailable) {
                    String result = SharedPrefUtils.getString("value", "", fragment.mContext).toString();
                    if ("".equals(result)) {
                        fragment.applySignQrCode(DeviceUtils.getUserId(fragment.mContext), AppHelper.currentCompactTimestamp());
                    }
                    RideFragment.access$15300(fragment);
                }

            } else {
                SignManagerActivity.start(fragment.getActivity());
            }
        }
    }
}

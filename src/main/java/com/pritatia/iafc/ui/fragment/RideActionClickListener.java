/*
 * Click handler for RideFragment's ride action. When code is 5214 it opens UNPayListActivity for a
 * result. Otherwise an accepted click runs through sign flag, login and Bluetooth checks, and
 * calls startRide only when isRideReady, hasCert, an enabled adapter and bleAvailable all hold.
 */
package com.pritatia.iafc.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.ui.activity.SignManagerActivity;
import com.pritatia.iafc.ui.activity.UNPayListActivity;

import java.util.Calendar;

// Referenced classes of package com.pritatia.iafc.ui.fragment:
//            RideFragment

final class RideActionClickListener implements View.OnClickListener {

    final RideFragment fragment;

    RideActionClickListener(RideFragment ridefragment) {
        fragment = ridefragment;
    }

    public final void onClick(View view) {
        if(5214 == fragment.code) {
            Intent intent = new Intent(fragment.mContext, UNPayListActivity.class);
            fragment.startActivityForResult(intent, 7);
        } else {
            long l = Calendar.getInstance().getTimeInMillis();
            // ignore clicks within 3 seconds of the previous one
            if(Math.abs(l - fragment.lastOfflineTime) > 3000L) {
                // Only accepted clicks move the timestamp, so steady tapping cannot keep the
                // window closed. For example, with the last click at 10000 ms, a click at 12500 is
                // ignored and one at 13001 passes.
                fragment.lastOfflineTime = l;
                if(fragment.isPhoneSupported()) {
                    BluetoothAdapter bluetoothadapter = fragment.bluetoothAdapter;
                    // With Bluetooth on and a sign flag other than "1", signing takes priority and
                    // the rest of the click is skipped.
                    if(bluetoothadapter.isEnabled() && !"1".equals(DeviceUtils.getSignFlag(fragment.mContext))) {
                        SignManagerActivity.start(fragment.getActivity());
                        return;
                    }
                }
                if(!"1".equals(DeviceUtils.getSignFlag(fragment.mContext)))
                    fragment.goLogin();
                fragment.refreshRideState();
                BluetoothAdapter bluetoothadapter1 = fragment.bluetoothAdapter;
                if(!bluetoothadapter1.isEnabled()) {
                    Intent intent1 = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                    fragment.startActivityForResult(intent1, 3);
                }
                if(fragment.isRideReady() && fragment.hasCert()) {
                    BluetoothAdapter bluetoothadapter2 = fragment.bluetoothAdapter;
                    // The adapter is checked again because the enable request above returns at
                    // once. On that same click Bluetooth is still off, so no ride starts.
                    if(bluetoothadapter2.isEnabled() && fragment.bleAvailable) {
                        String s = SharedPrefUtils.get("value", "", fragment.mContext).toString();
                        // An empty stored "value" first requests a sign QR code with the user ID
                        // and a compact timestamp. startRide runs either way.
                        if("".equals(s)) {
                            String s1 = DeviceUtils.getUserId(fragment.mContext);
                            String s2 = AppHelper.currentCompactTimestamp();
                            fragment.applySignQrCode(s1, s2);
                        }
                        fragment.startRide();
                        return;
                    }
                }
            }
        }
    }
}

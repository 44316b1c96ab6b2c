/*
 * Reacts to Bluetooth adapter state broadcasts for the ride screen. Turning on asks the fragment
 * to show its QR error state. Turning off records Bluetooth state "0" through DeviceUtils, resets
 * the code title if present and refreshes the QR state.
 */
package com.pritatia.iafc.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritatia.iafc.common.utils.DeviceUtils;

final class BluetoothStateReceiver extends BroadcastReceiver {
    final RideFragment fragment;

    BluetoothStateReceiver(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "android.bluetooth.adapter.action.STATE_CHANGED":
                // Defaults to 0 when the extra is missing, which matches neither case below, so
                // such a broadcast is ignored.
                int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (bluetoothState) {
                    // 12 is BluetoothAdapter.STATE_ON and 10 is STATE_OFF; the turning-on and
                    // turning-off states fall through with no action.
                    case 12:
                        fragment.showQrError();
                        break;
                    case 10:
                        DeviceUtils.saveBleState(fragment.mContext, "0");
                        if (fragment.codeTitle != null) {
                            fragment.codeTitle.setText("二维码乘车");
                        }
                        fragment.refreshQrState();
                        break;
                }
                break;
        }
    }
}

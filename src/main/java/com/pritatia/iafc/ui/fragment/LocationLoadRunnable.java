/*
 * Prepares the BLE manager, builds a trimmed device id as the fragment's address and refreshes the
 * record view. It then gives the same address to the BLE manager before starting it. An Exception
 * at any step is printed and the remaining steps are skipped.
 */
package com.pritatia.iafc.ui.fragment;

import com.pritatia.iafc.common.utils.DeviceIdUtil;

final class LocationLoadRunnable implements Runnable {
    final RideFragment fragment;

    LocationLoadRunnable(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.bleManager.prepare();
            fragment.address = DeviceIdUtil.buildDeviceId(fragment.mActivity).toString().trim();
            fragment.refreshRecordView();
            fragment.bleManager.address = fragment.address;
            fragment.bleManager.start(fragment.mActivity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

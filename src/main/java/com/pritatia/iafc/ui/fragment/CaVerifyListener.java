/*
 * Callback for a boolean verification result: a true result is only logged, while a false result
 * makes the fragment show the QR code through showQrOnUi.
 */
package com.pritatia.iafc.ui.fragment;

import com.pritatia.iafc.common.core.BooleanCallback;
import com.pritatia.iafc.common.utils.LogUtils;

final class CaVerifyListener implements BooleanCallback {

    final RideFragment rideFragment;

    CaVerifyListener(RideFragment rideFragment) {
        this.rideFragment = rideFragment;
    }

    @Override
    public final void onResult(boolean result) {
        if (result) {
            LogUtils.logInfo("appLog", "mCAVeriyListener result=" + result);
        } else {
            rideFragment.showQrOnUi();
        }
    }
}

/*
 * Timer task that, on each run, counts down the QR validity and then shows the expiry message, but
 * only while BLE is available and qrValidMillis is positive.
 */
package com.pritatia.iafc.ui.fragment;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {

    final RideFragment rideFragment;

    CountdownTask(RideFragment rideFragment) {
        this.rideFragment = rideFragment;
    }

    @Override
    public final void run() {
        if (rideFragment.bleAvailable && rideFragment.qrValidMillis > 0) {
            rideFragment.countDownQrValidTime();
            rideFragment.showQrIsFailedMessage();
        }
    }
}

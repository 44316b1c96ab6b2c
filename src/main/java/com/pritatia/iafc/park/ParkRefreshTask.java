/*
 * Rechecks signing when run; onNewIntent posts it with a one-second delay.
 */
package com.pritatia.iafc.park;

final class ParkRefreshTask implements Runnable {
    final ParkActivity parkActivity;

    ParkRefreshTask(ParkActivity parkActivity) {
        this.parkActivity = parkActivity;
    }

    @Override
    public void run() {
        parkActivity.sendCheckRequest();
    }
}

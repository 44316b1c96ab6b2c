/*
 * Restarts the fragment's BLE manager, calling prepare before start with the application context.
 * Any Exception from either call is printed rather than propagated.
 */
package com.pritatia.iafc.ui.fragment;

final class DataRefreshRunnable implements Runnable {
    final RideFragment fragment;

    DataRefreshRunnable(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.bleManager.prepare();
            fragment.bleManager.start(fragment.mActivity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

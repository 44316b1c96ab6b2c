/*
 * Runnable that shows a notice through the fragment's statusNotifier, with the text "扫码地点:" (scan
 * location) followed by the point, under the given title.
 */
package com.pritatia.iafc.ui.fragment;

final class ScanPointLogTask implements Runnable{

    final RideFragment rideFragment;
    final String point;
    final String title;

    ScanPointLogTask(RideFragment rideFragment, String point, String title) {
        this.rideFragment = rideFragment;
        this.point = point;
        this.title = title;
    }

    @Override
    public final void run() {
        rideFragment.statusNotifier.showNotice("扫码地点:" + point, title);
    }
}

/*
 * Wraps the fragment's refreshRecordView call in a Runnable and does nothing else.
 */
package com.pritatia.iafc.ui.fragment;

final class RideRefreshRunnable implements Runnable {
    final RideFragment fragment;

    RideRefreshRunnable(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshRecordView();
    }
}

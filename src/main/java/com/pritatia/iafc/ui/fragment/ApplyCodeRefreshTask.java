/*
 * Runnable that passes a saved result ID and description to RideFragment.handlerApplyCode with the
 * flag true, then calls refreshRecordView.
 */
package com.pritatia.iafc.ui.fragment;

final class ApplyCodeRefreshTask implements Runnable {

    final RideFragment rideFragment;
    final String resultID;
    final String resultStr;

    ApplyCodeRefreshTask(RideFragment rideFragment, String resultID, String resultStr) {
        this.rideFragment = rideFragment;
        this.resultID = resultID;
        this.resultStr = resultStr;
    }

    @Override
    public final void run() {
        rideFragment.handlerApplyCode(resultID, resultStr, true);
        // Runs only after handlerApplyCode returns, so the record view is redrawn from whatever
        // state that call left behind.
        rideFragment.refreshRecordView();
    }
}

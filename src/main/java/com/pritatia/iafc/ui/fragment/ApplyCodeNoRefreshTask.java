/*
 * Runnable that passes a saved result ID and description to RideFragment.handlerApplyCode with the
 * flag false; unlike ApplyCodeRefreshTask, it does not refresh the record view afterwards.
 */
package com.pritatia.iafc.ui.fragment;

final class ApplyCodeNoRefreshTask implements Runnable {

    final RideFragment rideFragment;

    ApplyCodeNoRefreshTask(RideFragment rideFragment, String resultID, String resultStr) {
        this.rideFragment = rideFragment;
        this.resultID = resultID;
        this.resultStr = resultStr;
    }

    private final String resultID;
    private final String resultStr;

    @Override
    public final void run() {
        rideFragment.handlerApplyCode(resultID, resultStr, false);
    }
}

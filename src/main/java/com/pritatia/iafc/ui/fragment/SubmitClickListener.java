/*
 * Click listener that forwards four strings captured at construction to processScanResult:
 * firstArg holds the envelope and secondArg the address, followed by the card number and value in
 * that order.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {

    private final String firstArg;
    private final String secondArg;
    private final String cardNo;
    private final String value;
    final RideFragment rideFragment;

    SubmitClickListener(RideFragment rideFragment, String envelope, String address, String cardNo, String value) {
        this.rideFragment = rideFragment;
        this.firstArg = envelope;
        this.secondArg = address;
        this.cardNo = cardNo;
        this.value = value;
    }

    @Override
    public final void onClick(View v) {
        rideFragment.processScanResult(firstArg, secondArg, cardNo, value);
    }
}

/*
 * Confirm-button listener that calls saveBomAndSend with the card number, the fixed code "301",
 * the trade ID and the content, in that order, all captured when the dialog was built.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {

    final RideFragment rideFragment;
    final String cardNo;
    final String tradeId;
    final String content;

    ConfirmClickListener(RideFragment rideFragment, String cardNo, String tradeId, String content) {
        this.rideFragment = rideFragment;
        this.cardNo = cardNo;
        this.tradeId = tradeId;
        this.content = content;
    }

    @Override
    public final void onClick(View v) {
        rideFragment.saveBomAndSend(cardNo, "301", tradeId, content);
    }
}

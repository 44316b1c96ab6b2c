/*
 * Click listener that reopens the gate-open dialog with the content string captured at
 * construction; CloseConfirmDialogListener uses it as its cancel button.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final RideFragment rideFragment;
    final String content;

    CancelClickListener(RideFragment rideFragment, String content) {
        this.rideFragment = rideFragment;
        this.content = content;
    }

    @Override
    public final void onClick(View v) {
        rideFragment.showGateOpenDialog(content);
    }
}

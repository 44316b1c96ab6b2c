/*
 * Dialog button listener for HomePageActivity with an empty onClick, so pressing that button runs
 * no code here.
 */
package com.pritatia.iafc.ui.activity;

import android.content.DialogInterface;

final class HomeDialogNoopListener implements DialogInterface.OnClickListener {
    final HomePageActivity activity;

    HomeDialogNoopListener(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
    }
}

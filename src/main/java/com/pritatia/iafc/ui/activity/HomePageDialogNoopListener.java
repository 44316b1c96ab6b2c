/*
 * Dialog button listener for HomePageActivity whose onClick is empty, so pressing that button runs
 * no code of its own.
 */
package com.pritatia.iafc.ui.activity;

import android.content.DialogInterface;

final class HomePageDialogNoopListener implements DialogInterface.OnClickListener {
    final HomePageActivity activity;

    HomePageDialogNoopListener(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
    }
}

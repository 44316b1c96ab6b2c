/*
 * Dialog button handler that finishes MainActivity whichever button was pressed, since the button
 * index i is not read.
 */
package com.pritatia.iafc.ui.activity;

import android.content.DialogInterface;

class MainExitDialogListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    MainExitDialogListener(MainActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}

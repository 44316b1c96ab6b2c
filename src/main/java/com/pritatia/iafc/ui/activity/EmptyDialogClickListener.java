/*
 * Dialog button handler whose onClick is empty, so choosing this button starts no action from this
 * listener.
 */
package com.pritatia.iafc.ui.activity;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final SDKOutSideActivity84 activity;

    EmptyDialogClickListener(SDKOutSideActivity84 activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}

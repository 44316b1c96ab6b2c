/*
 * Positive-button handler for the storage-permission warning, reaching the dialog through the
 * handler's activity.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final PermissionResultHandler handler;

    DismissDialogListener(PermissionResultHandler handler) {
        this.handler = handler;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // warningDialog is read at click time, so whichever dialog the field holds then is the one
        // dismissed.
        this.handler.activity.warningDialog.disMisss();
    }
}

/*
 * Cancels the pay-way dialog: the callback, if set, receives null to mark that no pay way was
 * chosen, and then the dialog is dismissed.
 */
package com.pritatia.iafc.common.utils;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final PayWayDialog dialog;

    CancelClickListener(PayWayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.click(null);
        }
        dialog.mDialog.dismiss();
    }
}

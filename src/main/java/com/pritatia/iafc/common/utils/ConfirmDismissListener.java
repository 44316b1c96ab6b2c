/*
 * Click listener for a confirm action that calls the wrapped listener and then dismisses the host
 * AlertDialogBuilder's dialog.
 */
package com.pritatia.iafc.common.utils;

import android.view.View;

final class ConfirmDismissListener implements View.OnClickListener {

    final AlertDialogBuilder host;
    final View.OnClickListener listener;

    ConfirmDismissListener(AlertDialogBuilder host, View.OnClickListener listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        // The wrapped listener runs while the dialog is still showing.
        host.dialog.dismiss();
    }
}

/*
 * Click listener that runs the wrapped listener and then dismisses the host AlertDialogBuilder's
 * dialog.
 */
package com.pritatia.iafc.common.utils;

import android.view.View;

final class CancelDismissListener implements View.OnClickListener {

    final AlertDialogBuilder host;
    final View.OnClickListener listener;

    CancelDismissListener(AlertDialogBuilder host, View.OnClickListener listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        // Dismissal follows the callback, so it is skipped if the callback throws.
        host.dialog.dismiss();
    }
}

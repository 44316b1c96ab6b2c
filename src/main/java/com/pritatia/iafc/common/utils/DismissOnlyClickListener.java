/*
 * Click listener that only dismisses the host AlertDialogBuilder's dialog, with no other callback.
 */
package com.pritatia.iafc.common.utils;

import android.view.View;

final class DismissOnlyClickListener implements View.OnClickListener {

    final AlertDialogBuilder host;

    DismissOnlyClickListener(AlertDialogBuilder host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.dialog.dismiss();
    }
}

/*
 * Dialog confirm handler that calls JieYueActivity.access$7000 on the activity and then dismisses
 * the dialog.
 */
package com.pritatia.iafc.ui.activity;

import android.content.DialogInterface;

final class JieYueConfirmListener implements DialogInterface.OnClickListener {
    final JieYueActivity activity;

    JieYueConfirmListener(final JieYueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The call runs before dismiss, so the dialog stays on screen until it returns.
        JieYueActivity.access$7000(this.activity);
        dialog.dismiss();
    }
}

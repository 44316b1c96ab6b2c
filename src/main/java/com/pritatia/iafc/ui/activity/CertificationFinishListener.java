/*
 * Dialog button handler that dismisses the dialog and then finishes CertificationActivity, so the
 * button leaves the certification screen.
 */
package com.pritatia.iafc.ui.activity;

import android.content.DialogInterface;

final class CertificationFinishListener implements DialogInterface.OnClickListener {

    final CertificationActivity activity;

    CertificationFinishListener(CertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}

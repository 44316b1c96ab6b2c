/*
 * Dialog button handler for CertificationActivity that only dismisses the dialog and leaves the
 * activity open, whichever button index is passed.
 */
package com.pritatia.iafc.ui.activity;

import android.content.DialogInterface;

final class CertificationDismissListener implements DialogInterface.OnClickListener {

    final CertificationActivity activity;

    CertificationDismissListener(CertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

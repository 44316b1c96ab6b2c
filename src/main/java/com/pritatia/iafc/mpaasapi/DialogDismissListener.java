/*
 * Click handler set on the upgrade dialog's cancel row by UpgradeCheckCallback; a tap dismisses
 * that dialog's Dialog window.
 */
package com.pritatia.iafc.mpaasapi;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final UpgradeDialog dialog;

    DialogDismissListener(UpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.mDialog.dismiss();
    }
}

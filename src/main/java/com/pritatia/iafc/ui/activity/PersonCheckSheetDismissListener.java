/*
 * Click handler that dismisses the bottom sheet dialog supplied at construction. It acts only on
 * that dialog, whichever view was clicked.
 */
package com.pritatia.iafc.ui.activity;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

class PersonCheckSheetDismissListener implements View.OnClickListener {
    private final PersonCheckActivity activity;
    private final BottomSheetDialog sheetDialog;

    PersonCheckSheetDismissListener(PersonCheckActivity activity, BottomSheetDialog sheetDialog) {
        this.activity = activity;
        this.sheetDialog = sheetDialog;
    }

    @Override
    public void onClick(View v) {
        sheetDialog.dismiss();
    }
}

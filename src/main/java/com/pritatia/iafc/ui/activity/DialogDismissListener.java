/*
 * Click listener that only dismisses the bottom-sheet dialog passed to its constructor. It leaves
 * the car activity's fields and views untouched.
 */
package com.pritatia.iafc.ui.activity;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final CarActivity activity;
    final BottomSheetDialog dialog;

    DialogDismissListener(CarActivity activity, BottomSheetDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}

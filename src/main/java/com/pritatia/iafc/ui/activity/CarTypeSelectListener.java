/*
 * Bottom-sheet option listener that writes the fixed label "护照" into the car activity's card-type
 * text. It then dismisses the sheet passed to its constructor.
 */
package com.pritatia.iafc.ui.activity;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class CarTypeSelectListener implements View.OnClickListener {
    final CarActivity activity;
    final BottomSheetDialog dialog;

    CarTypeSelectListener(CarActivity activity, BottomSheetDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View arg1) {
        activity.cardTypeText.setText("护照");
        this.dialog.dismiss();
    }
}

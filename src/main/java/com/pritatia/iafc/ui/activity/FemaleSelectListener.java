/*
 * Sets the sex field to the female option and dismisses the bottom sheet it was picked in, so this
 * exact text is what gets submitted.
 */
package com.pritatia.iafc.ui.activity;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class FemaleSelectListener implements View.OnClickListener {
    final CarActivity carActivity;

    final BottomSheetDialog dialog;

    FemaleSelectListener(CarActivity car, BottomSheetDialog dial) {
        carActivity = car;
        dialog = dial;
    }

    @Override
    public final void onClick(View view) {

        carActivity.sexText.setText("女");
        dialog.dismiss();
    }
}

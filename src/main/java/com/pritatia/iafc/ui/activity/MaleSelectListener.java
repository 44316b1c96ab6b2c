/*
 * Sets the sex field to the male option and dismisses the bottom sheet it was picked in, mirroring
 * FemaleSelectListener.
 */
package com.pritatia.iafc.ui.activity;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class MaleSelectListener implements View.OnClickListener {
    final CarActivity carActivity;

    final BottomSheetDialog dialog;

    MaleSelectListener(CarActivity car, BottomSheetDialog dial) {
        carActivity = car;
        dialog = dial;
    }

    @Override
    public final void onClick(View view) {

        carActivity.sexText.setText("男");
        dialog.dismiss();
    }
}

/*
 * Fills the card type field with the ID card option and closes the bottom sheet, giving
 * CarSubmitListener a non-empty card type to send.
 */
package com.pritatia.iafc.ui.activity;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class IdCardSelectListener implements View.OnClickListener {
    final CarActivity carActivity;

    final BottomSheetDialog dialog;

    IdCardSelectListener(CarActivity car, BottomSheetDialog dial) {
        carActivity = car;
        dialog = dial;
    }

    @Override
    public final void onClick(View view) {

        carActivity.cardTypeText.setText("身份证");
        dialog.dismiss();
    }
}

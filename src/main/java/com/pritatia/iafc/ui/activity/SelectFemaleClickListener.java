/*
 * Sets the person check screen's sex field to the female label and closes the bottom sheet it was
 * chosen from. The submit step later sends that label text as sex.
 */
package com.pritatia.iafc.ui.activity;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class SelectFemaleClickListener implements View.OnClickListener {
    final PersonCheckActivity activity;
    final BottomSheetDialog dialog;

    SelectFemaleClickListener(PersonCheckActivity activity, BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.activity.sexText.setText("女");
        this.dialog.dismiss();
    }
}

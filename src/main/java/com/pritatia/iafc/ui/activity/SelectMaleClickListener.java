/*
 * Sets the person check screen's sex field to the male label and closes the bottom sheet it was
 * chosen from. The submit step later sends that label text as sex.
 */
package com.pritatia.iafc.ui.activity;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class SelectMaleClickListener implements View.OnClickListener {
    final PersonCheckActivity activity;
    final BottomSheetDialog dialog;

    SelectMaleClickListener(PersonCheckActivity activity, BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.activity.sexText.setText("男");
        this.dialog.dismiss();
    }
}

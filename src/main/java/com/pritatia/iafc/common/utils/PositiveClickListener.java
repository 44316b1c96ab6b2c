/*
 * Forwards a positive button click to the ChoiceDialog's mPositiveButtonListener with which = 0.
 */
package com.pritatia.iafc.common.utils;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {

    final ChoiceDialog dialog;

    PositiveClickListener(ChoiceDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.mPositiveButtonListener.onClick(dialog,0);
    }
}

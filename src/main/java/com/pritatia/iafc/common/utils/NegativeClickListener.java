/*
 * Forwards a negative button click to the ChoiceDialog's mNegativeButtonListener with which = 1.
 */
package com.pritatia.iafc.common.utils;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {

    final ChoiceDialog dialog;

    NegativeClickListener(ChoiceDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.mNegativeButtonListener.onClick(dialog,1);
    }
}

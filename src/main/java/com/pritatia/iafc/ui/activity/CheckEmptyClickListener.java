/*
 * Click listener for CheckActivity whose onClick does nothing, so the view takes taps without any
 * effect.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class CheckEmptyClickListener implements View.OnClickListener {

    final CheckActivity activity;

    CheckEmptyClickListener(CheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}

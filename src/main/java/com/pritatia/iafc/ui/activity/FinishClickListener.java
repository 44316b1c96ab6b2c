/*
 * Closes the pick history screen when the view this listener is set on is clicked.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final PersonPickHistroyActivity activity;

    FinishClickListener(PersonPickHistroyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}

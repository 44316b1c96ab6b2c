/*
 * On click, finishes SettingsActivity2, closing the settings screen and returning to the activity
 * below it in the back stack.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final SettingsActivity2 activity;

    CloseClickListener(SettingsActivity2 activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.finish();
    }
}

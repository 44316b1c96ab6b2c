/*
 * Click handler that opens SettingsActivity2 from HomePageActivity with startActivityForResult. It
 * does the same as HomePageSettingsClickListener and uses the same request code.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.view.View;

final class HomeSettingsClickListener implements View.OnClickListener {
    final HomePageActivity activity;

    HomeSettingsClickListener(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Request code 1 lets HomePageActivity recognise the settings result in onActivityResult.
        this.activity.startActivityForResult(new Intent(this.activity, SettingsActivity2.class), 1);
    }
}

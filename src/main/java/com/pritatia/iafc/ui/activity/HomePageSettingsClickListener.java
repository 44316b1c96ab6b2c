/*
 * Click handler that opens SettingsActivity2 for a result with request code 1. The result comes
 * back to HomePageActivity's onActivityResult under that code.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.view.View;

final class HomePageSettingsClickListener implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageSettingsClickListener(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.startActivityForResult(new Intent(
                this.activity,
                SettingsActivity2.class), 1);
    }
}

package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.view.View;

final class HomeSettingsClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeSettingsClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Request code 1 lets HomeActivity recognise the settings result in onActivityResult.
        this.activity.startActivityForResult(new Intent(this.activity.mContext, SettingsActivity2.class), 1);
    }
}

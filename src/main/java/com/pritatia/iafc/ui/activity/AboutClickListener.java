package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * Forwards the click to AboutActivity.showPolicyDialog for the held activity.
 */
final class AboutClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickListener(AboutActivity about) {
        activity = about;
    }

    @Override
    public final void onClick(View view) {
        activity.showPolicyDialog();
    }
}

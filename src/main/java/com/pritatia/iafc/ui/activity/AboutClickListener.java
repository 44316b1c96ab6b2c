package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * Forwards the click to AboutActivity.access$4600 for the held activity.
 */
final class AboutClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickListener(AboutActivity about) {
        activity = about;
    }

    @Override
    public final void onClick(View view) {
        AboutActivity.access$4600(activity);
    }
}

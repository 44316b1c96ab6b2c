package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * Opens the privacy policy dialog from the agreement link.
 */
final class ResendClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    ResendClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showPolicyDialog();
    }
}

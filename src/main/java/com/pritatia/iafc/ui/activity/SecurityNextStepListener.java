/*
 * On click, starts the check screen for the current mode with request code 1001, then hides the
 * guide overlay.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * 下一步 onClick listener
 */
final class SecurityNextStepListener implements View.OnClickListener {
    final IntelligentSecurityActivity activity;

    SecurityNextStepListener(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();

        // pageType 1, set by SecurityPersonModeListener, opens PersonCheckActivity. Any other
        // value, including 2 from the car tab, opens CarActivity.
        if (this.activity.pageType == 1) {
            intent.setClass(this.activity, PersonCheckActivity.class);
        } else {
            intent.setClass(this.activity, CarActivity.class);
        }
        this.activity.startActivityForResult(intent, 1001);
        this.activity.diagLayout.setVisibility(View.GONE);
    }
}

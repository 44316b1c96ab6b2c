/*
 * Opens PersonCheckActivity with plain startActivity, not for a result as SecurityNextStepListener
 * does. Any exception thrown while starting it is caught and discarded, so the click then does
 * nothing.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * 开启人检查询 onClick listener
 */
final class SecurityPersonCheckListener implements View.OnClickListener {
    final IntelligentSecurityActivity activity;

    SecurityPersonCheckListener(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            Intent i = new Intent(this.activity, PersonCheckActivity.class);
            this.activity.startActivity(i);
        } catch (Exception ex) {
            ex.toString();
        }
    }
}

/*
 * Click handler that hides the guide overlay (diagLayout) directly, with the same effect as
 * message 0 in SecurityHandler.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * Hide guide onClick listener
 */
final class SecurityHideGuideListener implements View.OnClickListener {
    final IntelligentSecurityActivity activity;

    SecurityHideGuideListener(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 隐藏引导图层
        this.activity.diagLayout.setVisibility(View.GONE);
    }
}

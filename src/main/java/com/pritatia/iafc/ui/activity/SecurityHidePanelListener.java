/*
 * Hides the delete-car panel (diagDeleteLayout) on click. SecurityShowPanelListener shows it, and
 * message 21 after a successful delete also hides it.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * 隐藏删除功能板 onCLick listener
 */
final class SecurityHidePanelListener implements View.OnClickListener {
    final IntelligentSecurityActivity activity;

    SecurityHidePanelListener(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.diagDeleteLayout.setVisibility(View.GONE);
    }
}

/*
 * Shows the delete-car panel (diagDeleteLayout) on click. SecurityHidePanelListener hides it
 * again, and so does message 21 after a successful delete.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * 显示删除车辆功能板 onClick Listener
 */
final class SecurityShowPanelListener implements View.OnClickListener {
    final IntelligentSecurityActivity activity;

    SecurityShowPanelListener(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.diagDeleteLayout.setVisibility(View.VISIBLE);
    }
}

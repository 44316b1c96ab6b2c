/*
 * Click handler that calls generateQrCode directly on the UI thread to refresh the person-check QR
 * code. SecurityHandler makes the same call for message 31.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * 刷新人检二维码 onClick listener
 */
final class SecurityRefreshListener implements View.OnClickListener {
    final IntelligentSecurityActivity activity;

    SecurityRefreshListener(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.generateQrCode();
    }
}

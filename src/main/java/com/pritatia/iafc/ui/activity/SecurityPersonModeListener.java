/*
 * Mirror of SecurityCarModeListener for the person tab. It shows the person layout, indicator and
 * line and hides the car ones. It then sets pageType to 1, regenerates the QR code and calls
 * access$7300.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * 切换到人检Tab onClick listener
 */
final class SecurityPersonModeListener implements View.OnClickListener {
    final IntelligentSecurityActivity activity;

    SecurityPersonModeListener(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 开启人检
        this.activity.carLayout.setVisibility(View.GONE);
        this.activity.personLayout.setVisibility(View.VISIBLE);
        this.activity.personTabIndicator.setVisibility(View.VISIBLE);
        this.activity.personTabLine.setVisibility(View.VISIBLE);
        this.activity.carTabLine.setVisibility(View.GONE);
        this.activity.carTabIndicator.setVisibility(View.GONE);
        // SecurityNextStepListener checks for this value 1 to open PersonCheckActivity.
        this.activity.pageType = 1;
        // The QR code is refreshed on every switch to the person tab, before access$7300 runs.
        this.activity.generateQrCode();
        IntelligentSecurityActivity.access$7300(this.activity);
    }
}

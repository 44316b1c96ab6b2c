/*
 * Switches IntelligentSecurityActivity to the car panel. It hides the person layout, tab indicator
 * and line, and shows their car counterparts. It then sets pageType to 2 and calls access$7300.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * 切换到车检Tab onClick listener
 */
final class SecurityCarModeListener implements View.OnClickListener {
    final IntelligentSecurityActivity activity;

    SecurityCarModeListener(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    // change to car detection panel
    @Override
    public final void onClick(View v) {
        // 开启车检
        // 切换到车检panel
        this.activity.personLayout.setVisibility(View.GONE);
        this.activity.carLayout.setVisibility(View.VISIBLE);
        this.activity.personTabIndicator.setVisibility(View.GONE);
        this.activity.personTabLine.setVisibility(View.GONE);
        this.activity.carTabLine.setVisibility(View.VISIBLE);
        this.activity.carTabIndicator.setVisibility(View.VISIBLE);
        // SecurityNextStepListener opens PersonCheckActivity only when pageType is 1, so setting 2
        // here makes it open CarActivity.
        this.activity.pageType = 2;
        IntelligentSecurityActivity.access$7300(this.activity);
    }
}

/*
 * Click handler that opens CarActivity for a result with request code 1001.
 * SecurityNextStepListener uses the same code, so IntelligentSecurityActivity sees both launches
 * under one code.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * 添加车辆 onClick listener
 */
final class SecurityCarAddListener implements View.OnClickListener {
    final IntelligentSecurityActivity activity;

    SecurityCarAddListener(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, CarActivity.class);
        this.activity.startActivityForResult(intent, 1001);
    }
}

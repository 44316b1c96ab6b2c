/*
 * Click handler that opens CarListHistoryActivity with plain startActivity. No request code is
 * used, so the screen returns nothing to IntelligentSecurityActivity.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * 车检历史记录 onClick listener
 */
final class SecurityCarHistoryListener implements View.OnClickListener {
    final IntelligentSecurityActivity activity;

    SecurityCarHistoryListener(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, CarListHistoryActivity.class);
        this.activity.startActivity(intent);
    }

}

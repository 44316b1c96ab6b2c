/*
 * Click handler that opens PersonPickHistroyActivity from IntelligentSecurityActivity with plain
 * startActivity. No request code is used, so the history screen returns nothing.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * 人检历史记录 onClick listener
 */
final class SecurityPersonHistoryListener implements View.OnClickListener {
    final IntelligentSecurityActivity activity;

    // constructor
    SecurityPersonHistoryListener(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    // onClick method
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, PersonPickHistroyActivity.class);
        this.activity.startActivity(intent);
    }
}

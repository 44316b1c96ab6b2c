/*
 * Starts a new thread running SecurityDeleteCarRunnable on each click, which keeps the HTTP call
 * off the UI thread. Repeated taps start separate requests.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * 删除车辆 onClick listener
 */
final class SecurityDeleteClickListener implements View.OnClickListener {
    final IntelligentSecurityActivity activity;

    SecurityDeleteClickListener(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Thread t = new Thread(new SecurityDeleteCarRunnable(this.activity));
        t.start();
    }
}

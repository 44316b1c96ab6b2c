/*
 * Handles a back click for SecurityActivity: it pops one fragment back-stack entry when any exist,
 * otherwise it finishes the activity.
 */
package com.pritatia.iafc.security;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {
    final SecurityActivity activity;

    BackClickListener2(SecurityActivity securityActivity) {
        this.activity = securityActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.mFragmentManager.getBackStackEntryCount() > 0) {
            this.activity.mFragmentManager.popBackStack();
            // Passes setCheck the entry count read just after the pop request, minus one.
            this.activity.titleIndicator.setCheck(this.activity.mFragmentManager.getBackStackEntryCount() - 1);
            return;
        }
        this.activity.finish();
    }
}

package com.pritatia.iafc.security;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final SecurityActivity activity;

    ActionClickListener(SecurityActivity securityActivity) {
        this.activity = securityActivity;
    }

    @Override
    public final void onClick(View view) {
        // Every click only delegates to checkIsBindBle on the owning activity.
        activity.checkIsBindBle();
    }
}

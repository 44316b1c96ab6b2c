package com.pritatia.iafc.security;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final SecurityActivity activity;

    ActionClickListener(SecurityActivity securityActivity) {
        this.activity = securityActivity;
    }

    @Override
    public final void onClick(View view) {
        // Every click deletes the security-check registration of the user.
        SecurityActivity.deleteUser(activity);
    }
}

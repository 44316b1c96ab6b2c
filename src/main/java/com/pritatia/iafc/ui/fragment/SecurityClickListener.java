/*
 * Click handler that starts SecurityActivity through the owning HomeHeaderFragment. The Intent is
 * built from the fragment's mContext, and the fragment's startActivity launches it.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import android.content.Intent;

import com.pritatia.iafc.security.SecurityActivity;

final class SecurityClickListener implements View.OnClickListener {
    /**
     * Owning fragment; it supplies both the launch call and the Intent's context.
     */
    final HomeHeaderFragment fragment;
    SecurityClickListener(HomeHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Opens the security check page.
        fragment.startActivity(new Intent(fragment.mContext, SecurityActivity.class));
    }
}

/*
 * Click handler that starts ParkActivity through the owning HomeHeaderFragment. The Intent is
 * built from the fragment's mContext, and the fragment's startActivity launches it.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import android.content.Intent;

import com.pritatia.iafc.park.ParkActivity;

final class ParkClickListener implements View.OnClickListener {
    /**
     * Owning fragment; it supplies the context and the launch call.
     */
    final HomeHeaderFragment fragment;
    ParkClickListener(HomeHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Opens the smart parking page.
        fragment.startActivity(new Intent(fragment.mContext, ParkActivity.class));
    }
}

/*
 * Closes the host activity of a PeripheryFragment when clicked, and does nothing once
 * getActivity() returns null.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    final  PeripheryFragment fragment;

    FinishOnClickListener(PeripheryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}

/*
 * Cancel action for the pay-mode wheel dialog. It dismisses the dialog and hides both wheel
 * layouts without reading the selection or changing payMode.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

final class DialogCancelClickListener implements View.OnClickListener {
    final RideFragment fragment;

    DialogCancelClickListener(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
        fragment.wheelTitleLayout.setVisibility(View.GONE);
        fragment.wheelOneLayout.setVisibility(View.GONE);
    }
}

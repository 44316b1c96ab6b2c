/*
 * Closes the layDiagDelete panel without deleting, undoing ShowPanelClickListener. Message 21 in
 * FragmentHandler also hides the panel after a delete.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

final class HidePanelClickListener implements View.OnClickListener {

    final IntelligentSecurityFragment fragment;

    HidePanelClickListener(IntelligentSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.layDiagDelete.setVisibility(View.GONE);
    }
}

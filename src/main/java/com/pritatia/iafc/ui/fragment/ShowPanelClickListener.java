/*
 * Shows the layDiagDelete panel. HidePanelClickListener hides it again, as does a successful
 * delete through message 21.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

final class ShowPanelClickListener implements View.OnClickListener {

    final IntelligentSecurityFragment fragment;

    ShowPanelClickListener(IntelligentSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.layDiagDelete.setVisibility(View.VISIBLE);
    }
}

/*
 * Hides the layDiag guide dialog of the security screen, the same change FragmentHandler makes for
 * message 0.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

final class HideGuideClickListener implements View.OnClickListener {

    final IntelligentSecurityFragment fragment;

    HideGuideClickListener(IntelligentSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.layDiag.setVisibility(View.GONE);
    }
}

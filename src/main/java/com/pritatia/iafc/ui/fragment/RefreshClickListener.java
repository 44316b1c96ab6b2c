/*
 * Redraws the QR code by calling showQrcode on the security fragment, the same call
 * FragmentHandler makes when message 31 delivers a member id.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final IntelligentSecurityFragment fragment;

    RefreshClickListener(IntelligentSecurityFragment intelligentSecurityFragment) {
        this.fragment = intelligentSecurityFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.showQrcode();
    }
}

package com.pritatia.iafc.ui.fragment;

import android.view.View;

/**
 * Switches to the person page. pageType 1 makes OpenCarOrPersonClickListener open
 * PersonCheckActivity. Unlike the car page, this page calls showQrcode before showPagePrompt.
 */
final class PersonPageClickListener implements View.OnClickListener {

    final IntelligentSecurityFragment fragment;

    PersonPageClickListener(IntelligentSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.lineRight.setVisibility(View.GONE);
        fragment.lineLeft.setVisibility(View.VISIBLE);
        fragment.layPersonImage.setVisibility(View.VISIBLE);
        fragment.layPersonView.setVisibility(View.VISIBLE);
        fragment.layCarView.setVisibility(View.GONE);
        fragment.layCarImage.setVisibility(View.GONE);
        fragment.pageType = 1;
        fragment.showQrcode();
        IntelligentSecurityFragment.showPagePrompt(fragment);
    }
}

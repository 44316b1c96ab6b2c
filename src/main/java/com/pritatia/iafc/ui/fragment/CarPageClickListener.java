/*
 * Switches the security screen to its car page: it shows the right tab line and the car views,
 * hides the person ones, and sets pageType to 2.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

final class CarPageClickListener implements View.OnClickListener {

    final IntelligentSecurityFragment fragment;

    CarPageClickListener(IntelligentSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.lineLeft.setVisibility(View.GONE);
        fragment.lineRight.setVisibility(View.VISIBLE);
        fragment.layPersonImage.setVisibility(View.GONE);
        fragment.layPersonView.setVisibility(View.GONE);
        fragment.layCarView.setVisibility(View.VISIBLE);
        fragment.layCarImage.setVisibility(View.VISIBLE);
        // This is set before showPagePrompt runs, so that call sees the car page. Any value other
        // than 1 makes OpenCarOrPersonClickListener open CarActivity, and unlike the person page,
        // showQrcode is not called here.
        fragment.pageType = 2;
        IntelligentSecurityFragment.showPagePrompt(fragment);
    }
}

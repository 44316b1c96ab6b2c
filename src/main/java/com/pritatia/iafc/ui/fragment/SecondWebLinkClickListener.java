/*
 * Click handler that opens HomeHeaderFragment's ride guide URL in WebViewActivity, using the
 * owning fragment's mContext as the context.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.pritatia.iafc.commonx.base.WebViewActivity;

final class SecondWebLinkClickListener implements View.OnClickListener {
    final HomeHeaderFragment fragment;
    SecondWebLinkClickListener(HomeHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Opens the ride guide page.
        WebViewActivity.start(fragment.mContext, HomeHeaderFragment.rideGuideUrl);
    }
}

/*
 * Click handler that opens HomeHeaderFragment's station-facility URL in WebViewActivity, using the
 * owning fragment's mContext.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.pritatia.iafc.commonx.base.WebViewActivity;

final class WebLinkClickListener implements View.OnClickListener {
    final HomeHeaderFragment fragment;
    WebLinkClickListener(HomeHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Opens the station facility page.
        WebViewActivity.start(fragment.mContext, HomeHeaderFragment.stationFacilityUrl);
    }
}

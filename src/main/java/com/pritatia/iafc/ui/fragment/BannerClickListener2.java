/*
 * Opens the web page of the banner at a fixed index when that banner image is tapped.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pritatia.iafc.commonx.base.WebViewActivity;

final class BannerClickListener2 implements View.OnClickListener {
    final HomeHeaderFragment fragment;
    final int index;
    BannerClickListener2(HomeHeaderFragment fragment,int index) {
        this.fragment=fragment;
        this.index=index;
    }

    @Override
    public final void onClick(View v) {
        // The banner is looked up in the fragment's banner list at tap time, and a banner without
        // a URL ignores the tap.
        if (!TextUtils.isEmpty(fragment.banners.get(index).getWebUrl())) {
            WebViewActivity.start(fragment.mContext, fragment.banners.get(index).getWebUrl());
        }
    }
}

/*
 * Handles taps on a banner image by opening the web URL of the first entry in the list response it
 * was built with, inside WebViewActivity; a null or empty URL makes the tap do nothing.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pritatia.iafc.commonx.base.WebViewActivity;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.NearBannerResponseEntity;

final class BannerClickListener implements View.OnClickListener {
    /**
     * Gives access to the owning fragment's context when the web view is launched.
     */
    final PeripheryBannerSubscriber parent;
    final BaseResponseList listResponse;

    BannerClickListener(PeripheryBannerSubscriber parent, BaseResponseList listResponse) {
        this.parent = parent;
        this.listResponse = listResponse;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(((NearBannerResponseEntity) listResponse.getRtListData().get(0)).getWebUrl())) {
            WebViewActivity.start(parent.fragment.getContext(), ((NearBannerResponseEntity) listResponse.getRtListData().get(0)).getWebUrl());
        }
    }
}

/*
 * Click handler for one banner page that opens that banner's web URL in WebViewActivity, finding
 * the banner by its position in the controller's list.
 */
package com.pritatia.iafc.common.core;

import android.view.View;

import com.pritatia.iafc.commonx.base.WebViewActivity;

final class BannerClickListener implements View.OnClickListener {
    final BannerController owner;
    final int index;

    BannerClickListener(BannerController owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // The banner is looked up when the click happens, so a list replaced by a later response
        // changes the URL an old listener opens; a null or empty URL does nothing.
        String url = owner.banners.get(index).getWebUrl();
        if (url != null
                && !"".equals(url)) {
            WebViewActivity.start(owner.mContext, owner.banners.get(index).getWebUrl());
        }
    }

}

/*
 * Opens the web page of the first item in the bottom news reply it was built with when the bottom
 * image is tapped.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pritatia.iafc.commonx.base.WebViewActivity;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.HomeNewsResponseEntity;

final class BottomNewsClickListener implements View.OnClickListener {
    final HomeHeaderFragment fragment;
    /**
     * Passed in by showBottomNews, which attaches this listener only when the reply's list is
     * non-null and has at least one item.
     */
    final BaseResponseList<HomeNewsResponseEntity> newsList;

    BottomNewsClickListener(HomeHeaderFragment fragment, BaseResponseList<HomeNewsResponseEntity> newsList) {
        this.fragment = fragment;
        this.newsList = newsList;
    }

    @Override
    public final void onClick(View v) {
        if (!TextUtils.isEmpty(newsList.getRtListData().get(0).getWebUrl())) {
            WebViewActivity.start(fragment.mContext, newsList.getRtListData().get(0).getWebUrl());
        }
    }
}

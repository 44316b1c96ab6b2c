/*
 * Opens the web URL of a tapped NearResponseEntity row in WebViewActivity, and ignores rows whose
 * URL is null or empty.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritatia.iafc.commonx.base.WebViewActivity;
import com.pritatia.iafc.ticket.entity.NearResponseEntity;

final class NearItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    final PeripheryFragment fragment;

    NearItemClickListener(PeripheryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read by position from the fragment's nearAdapter, not from the adapter
        // argument.
        if (!TextUtils.isEmpty(((NearResponseEntity) fragment.nearAdapter.getData().get(position)).getWebUrl())) {
            WebViewActivity.start(fragment.mContext, ((NearResponseEntity) fragment.nearAdapter.getData().get(position)).getWebUrl());
        }
    }
}

/*
 * Receives the banner response for PeripheryFragment. On return code "0", Glide loads the first
 * entry's image URL, prefixed with ApiUrls.IMAGE_BASE_URL and fully disk-cached, into bannerImage.
 * It also attaches a BannerClickListener holding that response. Other codes change nothing, and
 * stream errors are only logged.
 */
package com.pritatia.iafc.ui.fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritatia.iafc.commonx.ApiUrls;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.ticket.entity.NearBannerResponseEntity;

final class PeripheryBannerSubscriber extends io.reactivex.observers.DisposableObserver {
    final PeripheryFragment fragment;

    PeripheryBannerSubscriber(PeripheryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object t) {
        BaseResponseList listResponse = (BaseResponseList) t;
        if ("0".equals(listResponse.getRtCode())) {
            Glide.with(fragment.mContext).load(ApiUrls.IMAGE_BASE_URL + ((NearBannerResponseEntity) listResponse.getRtListData().get(0)).getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(fragment.bannerImage);
            // The click listener is replaced on each successful response, so a tap opens the URL
            // from the latest banner.
            fragment.bannerImage.setOnClickListener(new BannerClickListener(this, listResponse));
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtil2.error("app-info", "信息发布平台数据异常--->", e);
    }

    @Override
    public void onComplete() {

    }
}

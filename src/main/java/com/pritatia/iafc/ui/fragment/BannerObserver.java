/*
 * Takes the banner list reply, caches its JSON under CACHEBANNERKEY so that refreshData can show
 * it on the next load, and, when the return code is "0", stores the list on the fragment and
 * rebuilds the pager.
 */
package com.pritatia.iafc.ui.fragment;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.FileCache;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.ticket.entity.HomeBannerResponseEntity;

final class BannerObserver extends io.reactivex.observers.DisposableObserver {
    final HomeHeaderFragment fragment;

    BannerObserver(HomeHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNext(Object value) {
        BaseResponseList<HomeBannerResponseEntity> mData = (BaseResponseList<HomeBannerResponseEntity>) value;
        // The reply is cached before its code is checked, so a reply whose code is not "0" also
        // replaces the cached copy, and refreshData then skips showing it.
        FileCache.getInstance(fragment.mContext).put("CACHEBANNERKEY", GsonUtil.toJson(mData));
        if (mData.getRtCode().equals("0")) {
            fragment.banners = mData.getRtListData();
            fragment.showBanners();
        }
    }

    @Override
    public final void onError(Throwable e) {
        LogUtil2.error("home-info", "信息发布平台数据异常--->", e);
    }

    @Override
    public final void onComplete() {
    }
}

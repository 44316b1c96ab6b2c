/*
 * Takes the bottom news reply, saves its JSON under CACHEBOTTOMKEY so that refreshData can show it
 * on the next load, and passes it to showBottomNews when the return code is "0".
 */
package com.pritatia.iafc.ui.fragment;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.FileCache;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.ticket.entity.HomeNewsResponseEntity;

final class BottomNewsObserver extends io.reactivex.observers.DisposableObserver {
    final HomeHeaderFragment fragment;

    BottomNewsObserver(HomeHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNext(Object value) {
        BaseResponseList<HomeNewsResponseEntity> mData = (BaseResponseList<HomeNewsResponseEntity>) value;
        // Caching happens before the code check, so any reply, including a failing one, overwrites
        // the cached copy.
        FileCache.getInstance(fragment.mContext).put("CACHEBOTTOMKEY", GsonUtil.toJson(mData));
        if ("0".equals(mData.getRtCode())) {
            fragment.showBottomNews(mData);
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

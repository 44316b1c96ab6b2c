/*
 * Feeds the nearby-list response into PeripheryFragment's nearAdapter. Return code "0" replaces
 * the adapter's data with the response list, any other code leaves the current list on screen, and
 * stream errors are only logged.
 */
package com.pritatia.iafc.ui.fragment;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.LogUtil2;

final class PeripheryListSubscriber extends io.reactivex.observers.DisposableObserver {
    final PeripheryFragment fragment;

    PeripheryListSubscriber(PeripheryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object t) {
        BaseResponseList listResponse = (BaseResponseList) t;
        if ("0".equals(listResponse.getRtCode())) {
            fragment.nearAdapter.setNewData(listResponse.getRtListData());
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

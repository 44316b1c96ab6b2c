/*
 * Delivers a BaseResponseList to a ResultCallback. For rtCode "0000" the list goes to onSuccess,
 * and otherwise the server's rtMessage goes to onFailure.
 */
package com.pritatia.iafc.park.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.LogUtil;

public final class CarListSubscriber extends io.reactivex.observers.DisposableObserver {

    final AddCarModel model;
    final ResultCallback callback;

    public CarListSubscriber(AddCarModel model, ResultCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public final void onNext(Object o) {
        BaseResponseList response = (BaseResponseList) o;
        if ("0000".equals(response.getRtCode())) {
            callback.onSuccess(response.getRtListData());
        } else {
            callback.onFailure(response.getRtMessage());
        }
    }

    @Override
    public final void onError(Throwable e) {
        // After onError no onNext follows, so this fixed text is the callback's only result. The
        // throwable is logged for diagnosis.
        callback.onFailure("获取车辆列表失败");
        LogUtil.e("AddCarModel", "获取车辆列表失败--->", e);
    }

    /**
     * Completion needs no action since onNext already invoked the callback.
     */
    @Override
    public final void onComplete() {

    }
}

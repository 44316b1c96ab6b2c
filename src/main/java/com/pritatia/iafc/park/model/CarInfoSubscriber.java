/*
 * Unwraps a BaseResponseList for a ResultCallback. For rtCode "0000" the list from getRtListData
 * goes to onSuccess, and otherwise rtMessage goes to onFailure. Stream errors give a fixed text
 * and are not logged.
 */
package com.pritatia.iafc.park.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponseList;

public final class CarInfoSubscriber extends io.reactivex.observers.DisposableObserver {

    final RecordModel model;
    final ResultCallback callback;

    public CarInfoSubscriber(RecordModel model, ResultCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public final void onNext(Object o) {
        BaseResponseList response = (BaseResponseList) o;
        // A null rtCode fails the literal comparison and so takes the failure branch.
        if ("0000".equals(response.getRtCode())) {
            callback.onSuccess(response.getRtListData());
        } else {
            callback.onFailure(response.getRtMessage());
        }
    }

    @Override
    public final void onError(Throwable e) {
        callback.onFailure("获取车辆信息失败");
    }

    @Override
    public final void onComplete() {

    }
}

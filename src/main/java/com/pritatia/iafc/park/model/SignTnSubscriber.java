/*
 * Reports the BaseResponse of the signing request to a ResultCallback. With rtCode "0000" rtData
 * goes to onSuccess, and otherwise rtMessage goes to onFailure. A stream error yields a fixed
 * failure text and is not logged.
 */
package com.pritatia.iafc.park.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;

public final class SignTnSubscriber extends io.reactivex.observers.DisposableObserver {

    final RecordModel model;
    final ResultCallback callback;

    public SignTnSubscriber(RecordModel model, ResultCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public final void onNext(Object o) {
        BaseResponse response = (BaseResponse) o;
        // Any code other than exactly "0000", null included, counts as failure.
        if ("0000".equals(response.getRtCode())) {
            callback.onSuccess(response.getRtData());
        } else {
            callback.onFailure(response.getRtMessage());
        }
    }

    @Override
    public final void onError(Throwable e) {
        callback.onFailure("获取tn失败");
    }

    @Override
    public final void onComplete() {

    }
}

/*
 * Maps a BaseResponse to one ResultCallback call. rtCode "0000" delivers rtData to onSuccess, and
 * any other code delivers rtMessage to onFailure.
 */
package com.pritatia.iafc.park.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.LogUtil;

public final class UnbindSubscriber extends io.reactivex.observers.DisposableObserver {

    final AddCarModel model;
    final ResultCallback callback;

    public UnbindSubscriber(AddCarModel model, ResultCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public final void onNext(Object o) {
        BaseResponse response = (BaseResponse) o;
        if ("0000".equals(response.getRtCode())) {
            callback.onSuccess(response.getRtData());
        } else {
            callback.onFailure(response.getRtMessage());
        }
    }

    @Override
    public final void onError(Throwable e) {
        // The caller sees only a fixed failure text, while the throwable goes to the log under the
        // AddCarModel tag.
        callback.onFailure("解绑失败");
        LogUtil.e("AddCarModel", "解绑失败--->", e);
    }

    /**
     * Left empty because the single result is already handled in onNext or onError.
     */
    @Override
    public final void onComplete() {

    }
}

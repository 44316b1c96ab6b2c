/*
 * Forwards each list of TripBillResponseEntity it receives, empty ones included, directly to the
 * callback's onSuccess. It is typed to the same element list that TripBillCacheSource and
 * TripBillNetworkSource emit.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.ticket.entity.TripBillResponseEntity;

import java.util.List;

import io.reactivex.observers.DisposableObserver;

public final class TripBillObserver extends DisposableObserver<List<TripBillResponseEntity>> {

    @SuppressWarnings("unused")
    private final TripBillModel tripBillModel;
    private final ResultCallback callback;

    public TripBillObserver(TripBillModel tripBillModel, ResultCallback callback) {
        this.tripBillModel = tripBillModel;
        this.callback = callback;
    }

    @Override
    public final void onNext(List<TripBillResponseEntity> list) {
        // There are no null or rtCode checks here, because both shown sources already replace a
        // missing list with an empty one. One subscriber can get onSuccess more than once when
        // several lists are emitted.
        callback.onSuccess(list);

    }

    /**
     * Errors are logged and reported to the callback as a generic failure.
     */
    @Override
    public final void onError(Throwable e) {
        LogUtil2.error("TripBillModel", "行程查询失败--->", e);
        callback.onFailure("获取失败");
    }

    @Override
    public final void onComplete() {

    }
}

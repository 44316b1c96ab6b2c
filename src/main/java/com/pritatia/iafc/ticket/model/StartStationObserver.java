/*
 * Adapts an RxJava stream to the app's ResultCallback: each emitted value is cast to a List and
 * passed to onSuccess, while an error sends a fixed failure message to onFailure and then logs the
 * throwable.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.util.LogUtil2;

import java.util.List;

/**
 * Routes one load result to a ResultCallback. The callback hears only onSuccess or onFailure,
 * because completion is ignored.
 */
public final class StartStationObserver extends io.reactivex.observers.ResourceObserver {
    final StationLookup lookup;
    
    final ResultCallback callback;
    
    public StartStationObserver(StationLookup lookup, ResultCallback callback) {
        super();
        this.lookup = lookup;
        this.callback = callback;
    }

    @Override
    public final void onNext(Object value) {
        // An emission that is not a List fails this cast.
        List result = (List) value;
        callback.onSuccess(result);
    }
    
    @Override
    public final void onError(Throwable e) {
        callback.onFailure("起点站信息获取失败！");
        LogUtil2.error("SelectStationModel", "起点站信息获取失败--->", e);
    }
    
    @Override
    public final void onComplete() {}
}

package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.LoadCallback;
import com.pritatia.iafc.commonx.util.LogUtil2;

import java.util.List;

/**
 * Routes one load result to a LoadCallback. The callback hears only onLoaded or onLoadFailed,
 * because completion is ignored.
 */
public final class StartStationObserver extends io.reactivex.f.c {
    final StationLookup lookup;
    
    final LoadCallback callback;
    
    public StartStationObserver(StationLookup lookup, LoadCallback callback) {
        super();
        this.lookup = lookup;
        this.callback = callback;
    }

    @Override
    public final void onNext(Object value) {
        // This is an unchecked cast. Any non-List value throws ClassCastException here.
        List result = (List) value;
        callback.onLoaded(result);
    }
    
    @Override
    public final void onError(Throwable e) {
        // The user-facing message goes out before logging, and the Throwable reaches only the log.
        callback.onLoadFailed("起点站信息获取失败！");
        LogUtil2.error3("SelectStationModel", "起点站信息获取失败--->", e);
    }
    
    @Override
    public final void onComplete() {}
}

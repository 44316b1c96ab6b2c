/*
 * Passes the response's list data to a ResultCallback, or a fixed failure message on any stream
 * error.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponseList;

public final class StatisticsObserver extends io.reactivex.observers.DisposableObserver {

    final ShanghaiOrderListState state;
    final ResultCallback callback;

    public StatisticsObserver(ShanghaiOrderListState state, ResultCallback callback) {
        this.state = state;
        this.callback = callback;
    }

    public final void onComplete() {
    }

    public final void onError(Throwable e) {
        callback.onFailure("获取统计失败");
    }

    public final void onNext(Object obj) {
        BaseResponseList br = (BaseResponseList) obj;
        // Reads rtListData without checking rtCode, so any code filtering must happen before this
        // point.
        callback.onSuccess(br.getRtListData());
    }
}

/*
 * Passes every polling response to the callback's onSuccess without checking rtCode, so the
 * callback must interpret the code itself. A stream error reports a fixed failure text and is
 * logged.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.LogUtil2;

import io.reactivex.observers.DisposableObserver;

public final class PollingObserver extends DisposableObserver<Object> {

    private final ResultCallback callback;
    private final LazySingleton ticketModel;

    public PollingObserver(LazySingleton ticketModel, ResultCallback callback) {
        this.ticketModel = ticketModel;
        this.callback = callback;
    }

    @Override
    public final void onNext(Object o) {

        BaseResponse pollingResponseEntityBaseResponse = (BaseResponse) o;
        // Runs once per emission, so an upstream that emits repeatedly calls onSuccess each time.
        callback.onSuccess(pollingResponseEntityBaseResponse);
    }

    @Override
    public final void onError(Throwable e) {
        callback.onFailure("轮询失败");
        LogUtil2.error("TicketModel", "轮询失败--->", e);
    }

    @Override
    public final void onComplete() {

    }
}

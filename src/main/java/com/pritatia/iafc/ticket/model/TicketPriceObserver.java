/*
 * Reports the ticket-price response to a ResultCallback. rtCode "00001" sends the whole
 * BaseResponse to onSuccess, and any other code sends the server's rtMessage to onFailure. A
 * stream error sends a fixed text and logs the throwable under the TicketModel tag.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.LogUtil2;

import io.reactivex.observers.DisposableObserver;

public final class TicketPriceObserver extends DisposableObserver<Object> {

    private final ResultCallback callback;
    private final LazySingleton ticketModel;

    public TicketPriceObserver(LazySingleton ticketModel, ResultCallback callback) {
        this.ticketModel = ticketModel;
        this.callback = callback;
    }

    @Override
    public final void onNext(Object o) {

        BaseResponse quoteResponseEntityBaseResponse = (BaseResponse) o;

        if (quoteResponseEntityBaseResponse.getRtCode().equals("00001")) {
            callback.onSuccess(quoteResponseEntityBaseResponse);
        } else {
            // rtMessage reaches the callback exactly as the server sent it, null included.
            callback.onFailure(quoteResponseEntityBaseResponse.getRtMessage());
        }
    }

    @Override
    public final void onError(Throwable e) {
        callback.onFailure("获取票价失败！");
        LogUtil2.error("TicketModel", "获取票价失败--->", e);
    }

    @Override
    public final void onComplete() {

    }
}

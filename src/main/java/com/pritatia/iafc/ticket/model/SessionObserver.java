/*
 * Delivers the get-session response to a ResultCallback with the same rule as CreateOrderObserver
 * and TicketPriceObserver. rtCode "00001" passes the whole BaseResponse to onSuccess, and any
 * other code forwards the server's rtMessage to onFailure.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.LogUtil2;

import io.reactivex.observers.DisposableObserver;

public final class SessionObserver extends DisposableObserver<Object> {

    private final ResultCallback callback;
    private final LazySingleton ticketModel;

    public SessionObserver(LazySingleton ticketModel, ResultCallback callback) {
        this.ticketModel = ticketModel;
        this.callback = callback;
    }

    @Override
    public final void onNext(Object o) {

        BaseResponse getSessionResponseEntityBaseResponse = (BaseResponse) o;

        if (getSessionResponseEntityBaseResponse.getRtCode().equals("00001")) {
            callback.onSuccess(getSessionResponseEntityBaseResponse);
        } else {
            callback.onFailure(getSessionResponseEntityBaseResponse.getRtMessage());
        }
    }

    @Override
    public final void onError(Throwable e) {
        // Stream errors get a fixed message instead of rtMessage, and the throwable is logged
        // under the TicketModel tag.
        callback.onFailure("获取会话失败！");
        LogUtil2.error("TicketModel", "获取会话失败--->", e);
    }

    @Override
    public final void onComplete() {

    }
}

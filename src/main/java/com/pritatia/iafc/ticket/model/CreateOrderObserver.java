/*
 * Delivers the create-order response to a ResultCallback. rtCode "00001" passes the whole response
 * to onSuccess, and any other code passes the server's rtMessage to onFailure. A stream error
 * sends a fixed text to onFailure and logs the throwable under the TicketModel tag.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.LogUtil2;

import io.reactivex.observers.DisposableObserver;

public final class CreateOrderObserver extends DisposableObserver<Object> {

    private final ResultCallback callback;
    private final LazySingleton ticketModel;

    public CreateOrderObserver(LazySingleton ticketModel, ResultCallback callback) {
        this.ticketModel = ticketModel;
        this.callback = callback;
    }

    @Override
    public final void onNext(Object o) {

        BaseResponse createOrderResponseEntityBaseResponse = (BaseResponse) o;

        if (createOrderResponseEntityBaseResponse.getRtCode().equals("00001")) {
            callback.onSuccess(createOrderResponseEntityBaseResponse);
        } else {
            // rtMessage is forwarded unchanged, including when it is null.
            callback.onFailure(createOrderResponseEntityBaseResponse.getRtMessage());
        }
    }

    @Override
    public final void onError(Throwable e) {
        callback.onFailure("创建订单失败！");
        LogUtil2.error("TicketModel", "创建订单失败--->", e);
    }

    @Override
    public final void onComplete() {

    }
}

/*
 * Receives lists of TicketOrderListSectionResponseEntity, the type that TicketOrderSectionMapper
 * builds, and gives each list to the callback's onSuccess. A stream error sends a fixed retry text
 * and logs under the TicketOrderModel tag.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.ticket.entity.TicketOrderListSectionResponseEntity;

import java.util.List;

import io.reactivex.observers.DisposableObserver;

public final class TicketOrderListObserver extends DisposableObserver<Object> {

    @SuppressWarnings("unused")
    private final TicketOrderModel orderModel;
    private final ResultCallback callback;

    public TicketOrderListObserver(TicketOrderModel orderModel, ResultCallback callback) {
        this.orderModel = orderModel;
        this.callback = callback;
    }

    @Override
    public final void onNext(Object o) {
        List<TicketOrderListSectionResponseEntity> ticketOrderListSectionResponseEntities = (List<TicketOrderListSectionResponseEntity>) o;
        // A null list is dropped without any callback, while an empty list is still delivered as a
        // success.
        if (ticketOrderListSectionResponseEntities != null) {
            callback.onSuccess(ticketOrderListSectionResponseEntities);
        }
    }

    @Override
    public final void onError(Throwable e) {
        callback.onFailure("查询失败,请稍后再试!");
        LogUtil2.error("TicketOrderModel", "购票订单查询失败--->", e);
    }

    @Override
    public final void onComplete() {

    }
}

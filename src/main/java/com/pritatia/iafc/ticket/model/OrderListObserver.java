/*
 * Receives the section list from OrderListMapper as the last stage of the order-list stream and
 * hands it to the ResultCallback. A null list or any stream error is reported with a fixed failure
 * text, and errors are also logged.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.ticket.entity.OrderListResponseSectionEntity;

import java.util.List;

public final class OrderListObserver extends io.reactivex.observers.DisposableObserver<List<OrderListResponseSectionEntity>> {
    final OrderListState state;
    final ResultCallback callback;

    public OrderListObserver(OrderListState state, ResultCallback callback) {
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final void onNext(List<OrderListResponseSectionEntity> list) {
        // Only null counts as failure; an empty list still reaches onSuccess.
        if (list == null) {
            callback.onFailure("获取列表失败！");
        } else {
            callback.onSuccess(list);
        }
    }

    @Override
    public final void onError(Throwable e) {
        callback.onFailure("获取列表失败！");
        LogUtil2.error("OrderListModel", "获取订单异常--->", e);
    }

    @Override
    public final void onComplete() {

    }
}

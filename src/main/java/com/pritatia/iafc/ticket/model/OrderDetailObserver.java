/*
 * Delivers the result of an order-detail request to a ResultCallback. A response whose return code
 * is "00001" goes to onSuccess, and any other code passes the server's message to onFailure. A
 * stream error sends a fixed failure text and logs the exception, and completion does nothing.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.LogUtil2;

public final class OrderDetailObserver extends io.reactivex.observers.DisposableObserver<BaseResponse> {
    final OrderActionHolder holder;
    final ResultCallback callback;

    public OrderDetailObserver(OrderActionHolder holder, ResultCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onNext(BaseResponse response) {
        if (response.getRtCode().equals("00001")) {
            callback.onSuccess(response);
        } else {
            callback.onFailure(response.getRtMessage());
        }
    }

    @Override
    public final void onError(Throwable e) {
        // No response exists on this path, so a fixed text stands in for the server message.
        callback.onFailure("获取订单详情失败！");
        LogUtil2.error("OrderDetailModel", "获取订单详情异常--->", e);
    }

    @Override
    public final void onComplete() {
    }
}

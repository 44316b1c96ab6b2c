/*
 * Reports the result of a ticket pickup code request to a ResultCallback. Code "00001" passes the
 * whole response to onSuccess, other codes forward the server's message, and stream errors give a
 * fixed text and are logged. The comparison is written constant-first, so a null return code takes
 * the failure branch instead of throwing.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.LogUtil2;

public final class TicketCodeObserver extends io.reactivex.observers.DisposableObserver<BaseResponse> {
    final OrderActionHolder holder;
    final ResultCallback callback;


    public TicketCodeObserver(OrderActionHolder holder, ResultCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onNext(BaseResponse response) {
        if ("00001".equals(response.getRtCode())) {
            callback.onSuccess(response);
        } else {
            callback.onFailure(response.getRtMessage());
        }
    }

    @Override
    public final void onError(Throwable e) {
        callback.onFailure("获取取票码失败！");
        LogUtil2.error("OrderDetailModel", "获取取票码异常--->", e);
    }

    @Override
    public final void onComplete() {

    }
}

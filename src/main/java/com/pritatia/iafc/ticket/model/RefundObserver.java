/*
 * Reports the outcome of a refund request to a ResultCallback. Code "00001" counts as success and
 * passes the whole response on, and any other code forwards the server's message to onFailure. A
 * stream error yields a fixed failure text and is logged under the order-detail tag.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.LogUtil2;

public final class RefundObserver extends io.reactivex.observers.DisposableObserver<BaseResponse> {
     final OrderActionHolder holder;
     final ResultCallback callback;


    public RefundObserver(OrderActionHolder holder, ResultCallback callback) {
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
        callback.onFailure("退票失败了奥！");
        LogUtil2.error("OrderDetailModel", "退票异常--->", e);
    }

    @Override
    public final void onComplete() {

    }
}

/*
 * Delivers order statistics to a ResultCallback. The fetcher emits only responses coded "00000",
 * so onNext passes their list data straight to onSuccess, and every error, whether a bad code or
 * an exception, becomes one fixed failure text.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.OrderFormResponseEntity;

public final class OrderStatisticsObserver extends io.reactivex.observers.DisposableObserver<BaseResponseList<OrderFormResponseEntity>> {
    final OrderListState state;
    final ResultCallback callback;

    public OrderStatisticsObserver(OrderListState state, ResultCallback callback) {
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final void onNext(BaseResponseList<OrderFormResponseEntity> list) {
        callback.onSuccess(list.getRtListData());
    }

    @Override
    public final void onError(Throwable e) {
        callback.onFailure("获取统计失败");
    }

    @Override
    public final void onComplete() {
    }
}

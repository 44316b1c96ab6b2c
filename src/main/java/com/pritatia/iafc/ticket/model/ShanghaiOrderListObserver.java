/*
 * Delivers the mapped order list to a ResultCallback, turning a null list or any stream error into
 * a failure message.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.util.LogUtil2;

import java.util.List;

public final class ShanghaiOrderListObserver extends io.reactivex.observers.DisposableObserver {

    final ShanghaiOrderListState state;
    final ResultCallback callback;

    public ShanghaiOrderListObserver(ShanghaiOrderListState state, ResultCallback callback) {
        this.state = state;
        this.callback = callback;
    }

    /**
     * Completion triggers no callback; results arrive only through onNext.
     */
    public final void onComplete() {
    }

    /**
     * The throwable is also logged, under the OrderListModel tag.
     */
    public final void onError(Throwable obj) {
        callback.onFailure("获取列表失败！");
        LogUtil2.error("OrderListModel", "获取订单异常--->", obj);
    }

    public final void onNext(Object obj) {
        List orders = (List) obj;
        if (orders == null) {
            callback.onFailure("获取列表失败！");
        } else {
            callback.onSuccess(orders);
        }
    }
}

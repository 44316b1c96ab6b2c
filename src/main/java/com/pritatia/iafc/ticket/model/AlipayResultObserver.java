/*
 * Reports the outcome of an Alipay payment to a ResultCallback. The AlipayResult from the stream
 * is judged only by its resultStatus, and a stream error becomes a fixed failure text plus a log
 * entry.
 */
package com.pritatia.iafc.ticket.model;

import android.text.TextUtils;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.ticket.pay.alipay.AlipayResult;

import io.reactivex.observers.DisposableObserver;

public final class AlipayResultObserver extends DisposableObserver<Object> {

    @SuppressWarnings("unused")
    private final LazySingleton ticketModel;
    private final ResultCallback callback;

    public AlipayResultObserver(LazySingleton ticketModel, ResultCallback callback) {
        this.ticketModel = ticketModel;
        this.callback = callback;
    }

    @Override
    public final void onNext(Object o) {

        AlipayResult payResult = (AlipayResult) o;

        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();

        // TextUtils.equals accepts a null status. Only exactly "9000" counts as success, and the
        // whole AlipayResult is passed on. Every other value, null included, becomes a fixed
        // failure text.
        if (TextUtils.equals(resultStatus, "9000")) {
            callback.onSuccess(payResult);
        } else {
            callback.onFailure("支付失败！");
        }
    }

    @Override
    public final void onError(Throwable e) {
        callback.onFailure("支付异常！");
        LogUtil2.error("TicketModel", "支付宝支付异常--->", e);
    }

    @Override
    public final void onComplete() {

    }
}

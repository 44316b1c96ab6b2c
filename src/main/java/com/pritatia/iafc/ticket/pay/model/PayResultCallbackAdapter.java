/*
 * Forwards ResultCallback outcomes to the strategy's PayContract.View, showing either the Alipay
 * result or the failure message. Both are dropped when tnCallback is null.
 */
package com.pritatia.iafc.ticket.pay.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.ticket.pay.alipay.AlipayResult;

/**
 * 支付宝支付结果回调适配器。
 */
final class PayResultCallbackAdapter implements ResultCallback {
    final AlipayTnStrategy strategy;

    PayResultCallbackAdapter(AlipayTnStrategy strategy) {
        super();
        this.strategy = strategy;
    }

    @Override
    public void onSuccess(Object result) {
        // The cast throws ClassCastException if the caller passes anything other than an
        // AlipayResult.
        AlipayResult alipayResult = (AlipayResult) result;
        if (strategy.tnCallback != null) {
            strategy.tnCallback.showAlipayResult(alipayResult);
        }
    }

    @Override
    public void onFailure(String msg) {
        if (strategy.tnCallback != null) {
            strategy.tnCallback.showFailMsg(msg);
        }
    }
}

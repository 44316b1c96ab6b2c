/*
 * Turns an order payment's Alipay result into a call on the strategy's payCallback. A status of
 * 9000 calls onSuccess; any other status, or a stream error, calls onFailure.
 */
package com.pritatia.iafc.ticket.pay.model;

import android.text.TextUtils;

import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.ticket.pay.alipay.AlipayResult;

import io.reactivex.observers.DisposableObserver;

/**
 * 支付宝补票订单支付订阅者。
 */
final class AlipayResultObserver extends DisposableObserver<AlipayResult> {
    final AlipayOrderStrategy strategy;

    AlipayResultObserver(AlipayOrderStrategy strategy) {
        super();
        this.strategy = strategy;
    }

    @Override
    public void onNext(AlipayResult result) {
        String resultInfo = result.getResult();

        String resultStatus = result.getResultStatus();

        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // payCallback is used without a null check, so the strategy must have been built with
            // the PayCallback constructor.
            strategy.payCallback.onSuccess();
        } else {
            // A null status also lands here, because TextUtils.equals(null, "9000") returns false.
            strategy.payCallback.onFailure();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Errors thrown by payV2 arrive here. They are reported as a plain failure carrying no
        // message, then logged with the throwable.
        strategy.payCallback.onFailure();
        LogUtil2.error("AlipayQRStrategy", "支付宝补缴支付失败--->", e);
    }

    @Override
    public void onComplete() {

    }
}

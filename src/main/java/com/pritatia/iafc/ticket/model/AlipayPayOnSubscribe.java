/*
 * When subscribed, runs the Alipay SDK payment for one order string taken from getTn, then emits
 * the SDK's result map wrapped in an AlipayResult.
 */
package com.pritatia.iafc.ticket.model;

import com.alipay.sdk.app.PayTask;
import com.pritatia.iafc.ticket.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.ticket.pay.alipay.AlipayResult;

import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class AlipayPayOnSubscribe implements ObservableOnSubscribe<AlipayResult> {

    private final AlipayPayMapper mapper;
    private final AlipayTnResponseEntity entity;

    AlipayPayOnSubscribe(AlipayPayMapper mapper, AlipayTnResponseEntity entity) {
        this.mapper = mapper;
        this.entity = entity;
    }

    @Override
    public final void subscribe(ObservableEmitter<AlipayResult> e) throws Exception {

        // 运行支付并获取支付结果
        PayTask aliPay = new PayTask(mapper.activity);
        // payV2 returns the result map directly, so the subscribing thread waits until the payment
        // finishes.
        Map<String, String> result = aliPay.payV2(entity.getTn(), true);
        // Emits exactly one result and never calls onComplete, so downstream gets onNext but no
        // completion signal.
        e.onNext(new AlipayResult(result));
    }
}

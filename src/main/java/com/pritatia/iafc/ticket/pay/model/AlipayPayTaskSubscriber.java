package com.pritatia.iafc.ticket.pay.model;

import com.alipay.sdk.app.PayTask;
import com.pritatia.iafc.ticket.pay.alipay.AlipayResult;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

/**
 * 支付宝补票支付任务订阅者。
 */
final class AlipayPayTaskSubscriber implements ObservableOnSubscribe<AlipayResult> {
    /**
     * Supplies the activity and orderInfo, which are read only when the Observable is subscribed.
     */
    final AlipayOrderStrategy strategy;

    AlipayPayTaskSubscriber(AlipayOrderStrategy strategy) {
        super();
        this.strategy = strategy;
    }

    /**
     * Builds a PayTask on the strategy's activity, calls payV2 with orderInfo and wraps the
     * returned map in an AlipayResult.
     */
    @Override
    public void subscribe(ObservableEmitter<AlipayResult> emitter) throws Exception {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(strategy.mActivity);
        // 调用支付接口，获取支付结果
        Map<String, String> alipayResult = alipay.payV2(strategy.orderInfo, true);
        // Exactly one item is emitted and onComplete is never signalled. If payV2 throws, RxJava
        // routes the exception to the observer's onError instead.
        emitter.onNext(new AlipayResult(alipayResult));
    }
}

/*
 * Runs one Alipay payment when its Observable is subscribed, using the activity held by the
 * AlipayPayMapper that created it, and emits the SDK's result map wrapped in an AlipayResult.
 */
package app.station.model;

import com.alipay.sdk.app.PayTask;
import com.pritatia.iafc.ticket.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.ticket.pay.alipay.AlipayResult;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

public class AlipayPaySubscriber implements ObservableOnSubscribe<AlipayResult> {
    public final AlipayTnResponseEntity entity;

    public final AlipayPayMapper mapper;

    public AlipayPaySubscriber(AlipayPayMapper mapper, AlipayTnResponseEntity entity) {
        this.mapper = mapper;
        this.entity = entity;
    }

    @Override
    public void subscribe(ObservableEmitter<AlipayResult> emitter) throws Exception {
        PayTask alipay = new PayTask(mapper.activity);
        // payV2 returns the result map directly, so this call blocks the subscribing thread until
        // the payment flow ends; Observable.create passes any exception it throws to onError.
        Map<String, String> result = alipay.payV2(entity.getTn(), true);
        emitter.onNext(new AlipayResult(result));
    }
}

/*
 * Turns the payment-order entity into a deferred Alipay payment. apply only wraps the entity in an
 * AlipayPayOnSubscribe, which reads this mapper's activity later, so no payment starts until the
 * returned Observable is subscribed.
 */
package com.pritatia.iafc.ticket.model;

import android.app.Activity;

import com.pritatia.iafc.ticket.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.ticket.pay.alipay.AlipayResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public final class AlipayPayMapper implements Function<AlipayTnResponseEntity, ObservableSource<AlipayResult>> {

    @SuppressWarnings("unused")
    private final LazySingleton ticketModel;
    /**
     * Package-private so that AlipayPayOnSubscribe can build its PayTask from it.
     */
    final Activity activity;

    public AlipayPayMapper(LazySingleton ticketModel, Activity activity) {
        this.ticketModel = ticketModel;
        this.activity = activity;
    }

    @Override
    public final ObservableSource<AlipayResult> apply(AlipayTnResponseEntity alipayTnResponseEntity) throws Exception {
        return Observable.create(new AlipayPayOnSubscribe(this, alipayTnResponseEntity));
    }
}

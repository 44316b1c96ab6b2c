/*
 * Pays an order string through Alipay. pay() builds an Observable whose subscription calls the
 * Alipay SDK with orderInfo. It composes RxComposeTransformer onto that Observable and hands the
 * result to AlipayResultObserver, which reports to payCallback.
 */
package com.pritatia.iafc.ticket.pay.model;

import android.app.Activity;

import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.ticket.pay.PayCallback;
import com.pritatia.iafc.ticket.pay.PayStrategy;

import io.reactivex.Observable;

public final class AlipayOrderStrategy extends PayStrategy {

    public AlipayOrderStrategy(Activity activity, String orderInfo, PayCallback payCallback) {
        super(activity, orderInfo, payCallback);
    }

    @Override
    public final void pay() {
        Observable.create(new AlipayPayTaskSubscriber(this))
                .compose(new RxComposeTransformer<>())
                .subscribe(new AlipayResultObserver(this));
    }
}

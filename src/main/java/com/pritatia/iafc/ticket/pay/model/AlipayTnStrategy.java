package com.pritatia.iafc.ticket.pay.model;

import android.app.Activity;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.commonx.rx.RxSchedulerTransformer;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.ticket.api.TicketServices;
import com.pritatia.iafc.ticket.contract.PayContract;
import com.pritatia.iafc.ticket.entity.AlipayTnRequestEntity;
import com.pritatia.iafc.ticket.model.AlipayPayMapper;
import com.pritatia.iafc.ticket.model.AlipayTnConsumer;
import com.pritatia.iafc.ticket.model.AlipayTnExtractor;
import com.pritatia.iafc.ticket.model.AlipayResultObserver;
import com.pritatia.iafc.ticket.model.LazySingleton;
import com.pritatia.iafc.ticket.model.SuccessCodePredicate;
import com.pritatia.iafc.ticket.pay.PayStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class AlipayTnStrategy extends PayStrategy{

    /**
     * The PayContract.View callback selects the tnRequest constructor, so orderInfo is stored as tnRequest
     * and payCallback stays null.
     */
    public AlipayTnStrategy(Activity activity, String orderInfo, PayContract.View callback) {
        super(activity, orderInfo, callback);
    }

    @Override
    public final void pay() {
        AlipayTnRequestEntity request = GsonUtil.fromJson(tnRequest,
                AlipayTnRequestEntity.class);
        LazySingleton singleton = LazySingleton.getInstance();
        // tnCallback must not be null here, even though the adapter checks it later.
        LifecycleTransformer lifecycle = tnCallback.bindToLife();
        ResultCallback resultCallback = new PayResultCallbackAdapter(this);
        // Order matters. Lifecycle binding comes first so the whole chain is tied to the view. The
        // consumer reports each failed raw response and the filter drops it before extraction.
        // Results are observed on the main thread because resultCallback calls tnCallback view
        // methods.
        TicketServices.getTicketApi()
                .requestAlipayTn(request)
                .compose(lifecycle)
                .compose(new RxComposeTransformer<>())
                .doOnNext(new AlipayTnConsumer(singleton, resultCallback))
                .filter(new SuccessCodePredicate(singleton))
                .map(new AlipayTnExtractor(singleton))
                .compose(new RxSchedulerTransformer<>())
                .flatMap(new AlipayPayMapper(singleton, mActivity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AlipayResultObserver(singleton, resultCallback));
    }
}

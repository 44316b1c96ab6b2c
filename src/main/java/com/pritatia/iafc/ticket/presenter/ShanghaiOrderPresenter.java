/*
 * Runs the Shanghai order screen's two loads against one ShanghaiOrderListState.
 * loadShanghaiOrderList goes from ShanghaiOrderListSource through ShanghaiOrderListMapper to
 * ShanghaiOrderListObserver, and loadOrderForm goes from OrderFormSource to StatisticsObserver.
 * Each chain is bound to the view's lifecycle and reports through a callback that reads this
 * presenter's view. refresh() empties the shared state, and onDestroy() detaches the view.
 */
package com.pritatia.iafc.ticket.presenter;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.commonx.rx.RxSchedulerTransformer;
import com.pritatia.iafc.ticket.contract.ShanghaiOrderListContract;
import com.pritatia.iafc.ticket.entity.OrderFormRequestEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListRequestEntity;
import com.pritatia.iafc.ticket.model.OrderFormSource;
import com.pritatia.iafc.ticket.model.ShanghaiOrderListMapper;
import com.pritatia.iafc.ticket.model.ShanghaiOrderListObserver;
import com.pritatia.iafc.ticket.model.ShanghaiOrderListSource;
import com.pritatia.iafc.ticket.model.ShanghaiOrderListState;
import com.pritatia.iafc.ticket.model.StatisticsObserver;

import io.reactivex.Observable;

public final class ShanghaiOrderPresenter implements ShanghaiOrderListContract.Presenter {
    /**
     * Package-private so the callbacks can reach it; it is null after onDestroy().
     */
    ShanghaiOrderListContract.View view;
    private ShanghaiOrderListState model;

    public ShanghaiOrderPresenter(ShanghaiOrderListContract.View view) {
        this.view = view;
        this.model = new ShanghaiOrderListState();
    }

    @Override
    public final void loadShanghaiOrderList(Context context, ShanghaiOrderListRequestEntity orderForms) {
        ShanghaiOrderListState source = this.model;
        // Requires an attached view; after onDestroy() view is null and this throws.
        LifecycleTransformer lifecycle = this.view.bindToLife();
        ResultCallback callback = new ShanghaiOrderListCallback(this);
        // Unlike OrderListPresenter, the source here gets no callback, so only the observer holds
        // one. The lifecycle binding comes before the scheduler transformer and the mapper.
        Observable.create(new ShanghaiOrderListSource(source, orderForms, context)).
                compose(lifecycle).compose(new RxSchedulerTransformer()).
                map(new ShanghaiOrderListMapper(source)).
                compose(new RxComposeTransformer()).
                subscribe(new ShanghaiOrderListObserver(source, callback));
    }

    @Override
    public final void loadOrderForm(Context context, OrderFormRequestEntity orderFormRequestEntity) {
        ShanghaiOrderListState source = this.model;
        LifecycleTransformer lifecycle = this.view.bindToLife();
        ResultCallback statisticsCallback = new ShanghaiOrderFormCallback(this);
        // There is no scheduler transformer or mapper here: the raw source output goes through
        // RxComposeTransformer straight to the observer.
        Observable.create(new OrderFormSource(source, orderFormRequestEntity, context)).
                compose(lifecycle).compose(new RxComposeTransformer()).
                subscribe(new StatisticsObserver(source, statisticsCallback));
    }

    @Override
    public final void onDestroy() {
        this.view = null;
    }

    @Override
    public void refresh() {
        // Both collections are cleared in place on the state that every chain shares.
        this.model.dateForms.clear();
        this.model.seenDates.clear();
    }

}

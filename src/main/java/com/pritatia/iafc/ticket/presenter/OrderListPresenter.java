/*
 * Drives the order list screen with two loads on one OrderListState. loadOrderList runs
 * OrderListFetcher through OrderListMapper to OrderListObserver, and loadOrderForm runs
 * OrderStatisticsFetcher to OrderStatisticsObserver. Both chains are bound to the view's lifecycle
 * and report through callbacks that read this presenter's view. refresh() empties the shared
 * state, and onDestroy() detaches the view.
 */
package com.pritatia.iafc.ticket.presenter;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.commonx.rx.RxSchedulerTransformer;
import com.pritatia.iafc.ticket.contract.OrderListContract;
import com.pritatia.iafc.ticket.entity.OrderFormRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderListRequestEntity;
import com.pritatia.iafc.ticket.model.OrderListFetcher;
import com.pritatia.iafc.ticket.model.OrderListMapper;
import com.pritatia.iafc.ticket.model.OrderListObserver;
import com.pritatia.iafc.ticket.model.OrderListState;
import com.pritatia.iafc.ticket.model.OrderStatisticsFetcher;
import com.pritatia.iafc.ticket.model.OrderStatisticsObserver;

import io.reactivex.Observable;

public final class OrderListPresenter implements OrderListContract.Presenter {
    /**
     * Package-private so the callbacks can read it when a result arrives; it is null once
     * onDestroy() has run.
     */
    OrderListContract.View view;
    /**
     * One state object per presenter, handed to every fetcher, mapper and observer of both loads.
     */
    private OrderListState model;

    public OrderListPresenter(OrderListContract.View view) {
        this.view = view;
        this.model = new OrderListState();
    }

    @Override
    public final void loadOrderList(Context context, OrderListRequestEntity orderListRequestEntity) {
        OrderListState source = this.model;
        // Requires an attached view; after onDestroy() view is null and this throws.
        LifecycleTransformer lifecycle = this.view.bindToLife();
        ResultCallback callback = new OrderListCallback(this);
        // The same callback goes to both the fetcher and the observer. The lifecycle binding is
        // composed first, ahead of the scheduler transformer and the mapper, so it wraps the whole
        // chain.
        Observable.create(new OrderListFetcher(source, orderListRequestEntity, context, callback)).
                compose(lifecycle).compose(new RxSchedulerTransformer()).
                map(new OrderListMapper(source)).
                compose(new RxComposeTransformer()).
                subscribe(new OrderListObserver(source, callback));
    }

    @Override
    public final void loadOrderForm(Context context, OrderFormRequestEntity orderFormRequestEntity) {
        OrderListState source = this.model;
        LifecycleTransformer lifecycle = this.view.bindToLife();
        ResultCallback orderFormCallback = new OrderFormCallback(this);
        // Unlike loadOrderList, this chain applies no RxSchedulerTransformer and no mapper, and
        // the fetcher is given no callback, so only the observer holds one.
        Observable.create(new OrderStatisticsFetcher(source, orderFormRequestEntity, context)).
                compose(lifecycle).compose(new RxComposeTransformer()).
                subscribe(new OrderStatisticsObserver(source, orderFormCallback));
    }

    @Override
    public final void onDestroy() {
        this.view = null;
    }

    @Override
    public void refresh() {
        // Clears both collections in place on the state that both chains share, so later loads see
        // them empty.
        this.model.formDates.clear();
        this.model.dates.clear();
    }
}

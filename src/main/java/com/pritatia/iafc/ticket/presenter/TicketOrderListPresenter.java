/*
 * Loads ticket orders by concatenating TicketOrderListSource with the ticket API's order list.
 * Each emission is mapped into sections by TicketOrderSectionMapper and delivered through
 * TicketOrderListObserver to TicketOrderListCallback. All stages share one TicketOrderModel.
 */
package com.pritatia.iafc.ticket.presenter;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.ticket.api.TicketServices;
import com.pritatia.iafc.ticket.contract.TicketOrderListContract;
import com.pritatia.iafc.ticket.entity.TicketOrderListRequestEntity;
import com.pritatia.iafc.ticket.model.TicketOrderListObserver;
import com.pritatia.iafc.ticket.model.TicketOrderListSource;
import com.pritatia.iafc.ticket.model.TicketOrderModel;
import com.pritatia.iafc.ticket.model.TicketOrderSectionMapper;

import io.reactivex.Observable;

public final class TicketOrderListPresenter implements TicketOrderListContract.Presenter {
    TicketOrderListContract.View view;
    private TicketOrderModel model;

    public TicketOrderListPresenter(TicketOrderListContract.View view) {
        this.view = view;
        this.model = new TicketOrderModel();
    }

    @Override
    public final void loadTicketOrderList(TicketOrderListRequestEntity ticketOrderListRequestEntity) {
        TicketOrderModel model = this.model;
        // Throws NullPointerException if called after onDestroy(), because view is dereferenced
        // directly.
        LifecycleTransformer lifecycle = view.bindToLife();
        ResultCallback callback = new TicketOrderListCallback(this);
        // concat subscribes to the API request only after the source completes, so the source's
        // emissions reach the mapper first, and a source error means the request is never made.
        // Both halves sit under the lifecycle binding.
        Observable.concat(
                Observable.create(new TicketOrderListSource(model, ticketOrderListRequestEntity)),
                TicketServices.getTicketApi().getTicketOrderList(ticketOrderListRequestEntity)).compose(lifecycle).
                map(new TicketOrderSectionMapper(model, ticketOrderListRequestEntity)).
                compose(new RxComposeTransformer()).
                subscribe(new TicketOrderListObserver(model, callback));
    }

    @Override
    public final void onDestroy() {
        view = null;
    }

}

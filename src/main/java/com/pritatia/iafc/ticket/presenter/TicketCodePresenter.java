/*
 * Backs the ticket detail screen with three ticket API requests on one OrderActionHolder: order
 * detail, ticket code and order status. Each request is delivered through an observer to its own
 * callback and then to the view. Every request is bound to the view's lifecycle.
 */
package com.pritatia.iafc.ticket.presenter;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.ticket.api.TicketServices;
import com.pritatia.iafc.ticket.contract.TicketDetailContract;
import com.pritatia.iafc.ticket.entity.OrderDetailRequestEntity;
import com.pritatia.iafc.ticket.entity.RefundAlipayRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeRequestEntity;
import com.pritatia.iafc.ticket.model.OrderActionHolder;
import com.pritatia.iafc.ticket.model.OrderDetailObserver;
import com.pritatia.iafc.ticket.model.RefundObserver;
import com.pritatia.iafc.ticket.model.TicketCodeObserver;

public final class TicketCodePresenter implements TicketDetailContract.Presenter {
    TicketDetailContract.View view;
    /**
     * Shared by the three observers; created once per presenter.
     */
    private OrderActionHolder model;
    private Context mContext;

    public TicketCodePresenter(TicketDetailContract.View view, Context mContext) {
        this.view = view;
        this.model = new OrderActionHolder();
        this.mContext = mContext;
    }

    public final void loadOrderDetail(OrderDetailRequestEntity requestEntity) {
        OrderActionHolder source = this.model;
        // bindToLife is called on view directly, so every load must run before onDestroy();
        // afterwards view is null and this throws NullPointerException.
        LifecycleTransformer lifecycleTransformer = view.bindToLife();
        ResultCallback callback = new OrderDetailCallback(this);
        // Here the lifecycle binding is composed before RxComposeTransformer, the reverse of the
        // order used by the other two loads.
        TicketServices.getTicketApi().getOrderDetail(requestEntity).compose(lifecycleTransformer)
                .compose(new RxComposeTransformer())
                .subscribe(new OrderDetailObserver(source, callback));
    }

    @Override
    public final void onDestroy() {
        // Only the view reference is dropped; the model and context stay.
        this.view = null;
    }

    public final void loadTicketCode(TicketCodeRequestEntity requestEntity) {
        OrderActionHolder source = this.model;
        LifecycleTransformer lifecycle = view.bindToLife();
        ResultCallback callback = new TicketCodeCallback(this);
        // RxComposeTransformer is applied first and the lifecycle binding second; a success goes
        // to TicketCodeCallback, which shows the code.
        TicketServices.getTicketApi().getTicketCode(requestEntity).compose(
                new RxComposeTransformer()).compose(lifecycle)
                .subscribe(new TicketCodeObserver(source, callback));
    }

    public final void loadOrderStatus(RefundAlipayRequestEntity requestEntity) {
        OrderActionHolder source = this.model;
        LifecycleTransformer lifecycle = view.bindToLife();
        ResultCallback callback = new ReloadCallback(this);
        // The order-status response is observed by RefundObserver but reported through
        // ReloadCallback, whose success path calls showError.
        TicketServices.getTicketApi().getOrderStatus(requestEntity).compose(
                new RxComposeTransformer()).compose(lifecycle)
                .subscribe(new RefundObserver(source, callback));
    }
}

/*
 * Relays the order-creation result to a TicketInfoPresenter's view, showing the created order's
 * payload on success and the raw message on failure.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.ticket.entity.OrderCreateResponseEntity;

//支付模块
//订单创建
public final class OrderCreateCallback implements ResultCallback {
    final TicketInfoPresenter presenter;

    public OrderCreateCallback(TicketInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        // At runtime this cast only checks for BaseResponse, and it runs before the view check, so
        // a result of another type throws ClassCastException even with no view attached.
        BaseResponse<OrderCreateResponseEntity> response = (BaseResponse<OrderCreateResponseEntity>) object;
        // view is null after onDestroy(), so a late result or failure is discarded.
        if (presenter.view != null) {
            presenter.view.showOrderCreated(response.getRtData());
        }
    }

    @Override
    public void onFailure(String message) {
        if (presenter.view != null) {
            presenter.view.showFailMsg(message);
        }
    }
}

/*
 * Delivers an order-detail response to the TicketCodePresenter's view, unwrapping the payload on
 * success and passing the failure text straight through.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.ticket.entity.OrderDetailResponseEntity;

//票务业务模块-套票-订单详情
final
class OrderDetailCallback implements ResultCallback{
    final TicketCodePresenter presenter;

    /**
     * Package-private, so only code in this package creates it; here that is loadOrderDetail.
     */
    OrderDetailCallback (final TicketCodePresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        // Only the BaseResponse type is checked here, and before the view check, so a result of
        // another type throws even after onDestroy().
        BaseResponse<OrderDetailResponseEntity> response = (BaseResponse<OrderDetailResponseEntity>) object;
        // view is null after onDestroy(), so a late response is discarded.
        if (presenter.view != null){
            presenter.view.showOrderDetail(response.getRtData());
        }
    }

    @Override
    public void onFailure(String message) {
        if (presenter.view != null){
            presenter.view.showFailMsg(message);
        }
    }
}

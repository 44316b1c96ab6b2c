/*
 * Passes a ticket code generated by TicketCodePresenter.loadTicketCode to the view, or shows the
 * failure message.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.ticket.entity.TicketCodeResponseEntity;

//票务业务模块-套票-生成二维码
final
class TicketCodeCallback implements ResultCallback{
    final TicketCodePresenter presenter;

    TicketCodeCallback (final TicketCodePresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        // Only BaseResponse is checked at runtime, and before the null check, so a result of the
        // wrong type throws even with no view attached.
        BaseResponse<TicketCodeResponseEntity> response = (BaseResponse<TicketCodeResponseEntity>) object;
        if (null != presenter.view) {
            presenter.view.showTicketCode(response.getRtData());
        }
    }

    @Override
    public void onFailure(String message) {
        // A failure that arrives after onDestroy() is dropped.
        if (null != presenter.view) {
            presenter.view.showFailMsg(message);
        }
    }
}

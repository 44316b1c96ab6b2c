/*
 * Delivers a session response to a TicketInfoPresenter's view as its payload, or the failure
 * message as text.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.ticket.entity.SessionResponseEntity;

//支付模块
//获取sessionId
public final class SessionCallback implements ResultCallback {
    final TicketInfoPresenter presenter;

    public SessionCallback(TicketInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        // The cast runs before the view check, so a result of the wrong type throws even after
        // onDestroy().
        BaseResponse<SessionResponseEntity> response = (BaseResponse<SessionResponseEntity>) object;
        // view is null after onDestroy(), so a late session or failure is discarded.
        if (presenter.view != null){
            presenter.view.showSession(response.getRtData());
        }
    }

    @Override
    public void onFailure(String message) {
        if (presenter.view != null){
            presenter.view.showFailMsg(message);
        }
    }
}

/*
 * Handles a Boolean-valued response for a TicketInfoPresenter: any success, whatever the Boolean,
 * shows the pay error while a view is attached, and failures are only logged.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.LogUtil2;

public final class RefreshCallback implements ResultCallback {
    final TicketInfoPresenter presenter;

    public RefreshCallback(TicketInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        BaseResponse<Boolean> response = (BaseResponse<Boolean>) object;
        if (presenter.view != null) {
            response.getRtData();
            presenter.view.showPayError();
        }
    }

    @Override
    public void onFailure(String message) {
        // The view is not told of a failure; only the log records the message.
        LogUtil2.info("jdoe", "onFail: " + message);
    }
}

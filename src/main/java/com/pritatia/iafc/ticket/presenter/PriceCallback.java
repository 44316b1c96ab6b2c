/*
 * Passes a ticket price response to the TicketInfoPresenter's view, showing its payload on success
 * or the failure text on failure.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.ticket.entity.TicketPriceResponseEntity;

public final class PriceCallback implements ResultCallback {
    final TicketInfoPresenter presenter;

    public PriceCallback(TicketInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        // The cast runs before the view check, so a result that is not a BaseResponse throws
        // ClassCastException even with no view attached.
        BaseResponse<TicketPriceResponseEntity> response = (BaseResponse<TicketPriceResponseEntity>) object;
        // view is null after onDestroy(), so a late price or failure is discarded.
        if (presenter.view != null) {
            presenter.view.showTicketPrice(response.getRtData());
        }
    }

    @Override
    public void onFailure(String message) {
        if (presenter.view != null) {
            presenter.view.showFailMsg(message);
        }
    }
}

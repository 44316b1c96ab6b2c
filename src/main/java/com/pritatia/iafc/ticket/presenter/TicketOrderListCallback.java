package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

//订单信息展示
 final
class TicketOrderListCallback implements ResultCallback{
    final TicketOrderListPresenter presenter;

    TicketOrderListCallback(final TicketOrderListPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        // The result must be a List; any other type throws ClassCastException. A late result after
        // onDestroy() is dropped.
        List myTicketSections = (List) object;
        if (presenter.view != null){
            presenter.view.showTicketOrderList(myTicketSections);
        }
    }

    @Override
    public void onFailure(String message) {
        if (presenter.view != null){
            presenter.view.showFailMsg(message);
        }
    }
}

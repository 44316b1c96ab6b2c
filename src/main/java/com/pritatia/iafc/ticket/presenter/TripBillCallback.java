/*
 * Shows the trip bill report list from TripBillPresenter; on failure it sends the user to login
 * for "needLogin" and otherwise shows the message.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

//我的账单报表接口
final
class TripBillCallback implements ResultCallback{
    final TripBillPresenter presenter;

    TripBillCallback (final TripBillPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        // Raw List cast ahead of the view check; a result that is not a List throws.
        List responses = (List) object;
        // Null after onDestroy(), so bills that arrive late are dropped.
        if (presenter.view != null){
            presenter.view.showTripBills(responses);
        }
    }

    @Override
    public void onFailure(String message) {
        if (presenter.view!= null){
            if(message.equals("needLogin")) {
                presenter.view.goToLoginActivity();
            } else {
                presenter.view.showFailMsg(message);
            }
        }
    }
}

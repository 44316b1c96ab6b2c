/*
 * Holds the pay screen's view and a model taken from LazySingleton.getInstance(), both in public
 * fields that the payment callbacks read when results arrive.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.ticket.contract.PayContract;
import com.pritatia.iafc.ticket.model.LazySingleton;

public final class TicketInfoPresenter implements PayContract.Presenter {
    public PayContract.View view;
    public LazySingleton model;

    public TicketInfoPresenter(PayContract.View view) {
        this.view = view;
        this.model = LazySingleton.getInstance();
    }

    @Override
    public final void onDestroy() {
        this.view = null;
    }
}

/*
 * Loads trip bill reports from TripBillNetworkSource, passing them through RxComposeTransformer to
 * TripBillObserver and on to TripBillCallback. The network source and the observer share one
 * TripBillModel and the same callback.
 */
package com.pritatia.iafc.ticket.presenter;

import android.content.Context;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.ticket.contract.TripBillContract;
import com.pritatia.iafc.ticket.entity.TripBillRequestEntity;
import com.pritatia.iafc.ticket.model.TripBillCacheSource;
import com.pritatia.iafc.ticket.model.TripBillModel;
import com.pritatia.iafc.ticket.model.TripBillNetworkSource;
import com.pritatia.iafc.ticket.model.TripBillObserver;

import io.reactivex.Observable;

public final class TripBillPresenter implements TripBillContract.Presenter {
    TripBillContract.View view;
    /**
     * One per presenter, passed to both sources.
     */
    private TripBillModel model;

    public TripBillPresenter(TripBillContract.View view) {
        this.view = view;
        this.model = new TripBillModel();
    }

    @Override
    public final void loadTripBill(Context context, TripBillRequestEntity tripBillRequestEntity ) {
        TripBillModel source = this.model;
        ResultCallback callback = new TripBillCallback(this);
        // created but never subscribed
        Observable.create(new TripBillCacheSource(source, context));
        // This chain is not bound to the view's lifecycle and this method never touches the view,
        // so a call works even after onDestroy(); the callback's null check then drops the result.
        Observable.create(new TripBillNetworkSource(source, tripBillRequestEntity, context, callback)).
                compose(new RxComposeTransformer()).
                subscribe(new TripBillObserver(source, callback));
    }

    @Override
    public final void onDestroy() {
        this.view = null;
    }
}

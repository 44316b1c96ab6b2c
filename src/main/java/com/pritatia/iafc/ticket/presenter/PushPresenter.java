/*
 * Loads push messages from two sources at once: the home API's information messages and a
 * PushMessageFetcher. Each source is mapped, transformed and delivered through its own observer
 * and callback onto the same view method. Neither chain is bound to the view's lifecycle, so both
 * run to completion and rely on the callbacks' null checks after onDestroy().
 */
package com.pritatia.iafc.ticket.presenter;

import android.content.Context;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.ticket.api.TicketServices;
import com.pritatia.iafc.ticket.contract.PushMessageContract;
import com.pritatia.iafc.ticket.entity.PushMessageRequestEntity;
import com.pritatia.iafc.ticket.model.InformationMessageMapper;
import com.pritatia.iafc.ticket.model.InformationObserver;
import com.pritatia.iafc.ticket.model.MessageObserver;
import com.pritatia.iafc.ticket.model.PushMessageFetcher;
import com.pritatia.iafc.ticket.model.PushMessageMapper;
import com.pritatia.iafc.ticket.model.TicketConstants;

import io.reactivex.Observable;

public final class PushPresenter implements PushMessageContract.Presenter {
    /**
     * Shared by the mappers and observers of both chains.
     */
    private TicketConstants model;
    PushMessageContract.View view;

    public PushPresenter(PushMessageContract.View view) {
        this.view = view;
        this.model = new TicketConstants();
    }

    @Override
    public final void loadPushMessages(Context context, PushMessageRequestEntity pushRequestEntity) {
        TicketConstants source = this.model;
        ResultCallback callback = new PushListCallback(this);
        // Started first, but the two subscriptions are independent, so whichever completes first
        // reaches showPushMessages first.
        TicketServices.getHomeApi().getInformationMessages().map(
                new InformationMessageMapper(source)).compose(new RxComposeTransformer())
                .subscribe(new InformationObserver(source, callback));
        PushBackupCallback backupCallback = new PushBackupCallback(this);
        // The fetcher is also given the callback, so both it and the observer hold it.
        Observable.create(new PushMessageFetcher(source, context, pushRequestEntity, backupCallback))
                .map(new PushMessageMapper(source)).compose(new RxComposeTransformer())
                .subscribe(new MessageObserver(source, backupCallback));
    }

    @Override
    public final void onDestroy() {
        this.view = null;
    }
}

/*
 * Answers station searches. Query type 0 fetches stations from the ticket API and applies
 * StartStationFilter with the station name, while types 1 and 2 build the list from
 * StationListSource and pass it through LineNumFilterConsumer. Each result is then mapped into
 * sections for QueryCallback, and one StationLookup holds state for every stage.
 */
package com.pritatia.iafc.ticket.presenter;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.commonx.rx.RxSchedulerTransformer;
import com.pritatia.iafc.ticket.api.TicketServices;
import com.pritatia.iafc.ticket.contract.StationContract;
import com.pritatia.iafc.ticket.model.LineNumFilterConsumer;
import com.pritatia.iafc.ticket.model.ShowListConsumer;
import com.pritatia.iafc.ticket.model.StartStationFilter;
import com.pritatia.iafc.ticket.model.StartStationObserver;
import com.pritatia.iafc.ticket.model.StationLookup;
import com.pritatia.iafc.ticket.model.StationListSource;
import com.pritatia.iafc.ticket.model.StationSectionMapper;
import com.pritatia.iafc.ticket.model.StationSectionMapper2;

import io.reactivex.Observable;

public final class TicketQueryPresenter implements StationContract.Presenter {
    StationContract.View view;
    /**
     * Public, and shared by every stage of both query paths.
     */
    public StationLookup model;

    public Context mContext;


    public TicketQueryPresenter(StationContract.View view, Context mContext) {
        this.view = view;
        this.model = new StationLookup();
        this.mContext = mContext;
    }

    public void queryTickets(String stationName, int queryType) {
        StationLookup source = this.model;
        Context context = this.mContext;
        // Evaluated for every queryType, unknown ones included, so a detached view makes any call
        // throw.
        LifecycleTransformer transformer = view.bindToLife();
        QueryCallback callback = new QueryCallback(this);
        // For example, queryType 3 falls to default, so nothing is subscribed and the callback
        // never fires.
        switch (queryType) {
            case 0:
                TicketServices.getTicketApi().getStations().compose(transformer).
                        compose(new RxSchedulerTransformer())
                        .map(new StartStationFilter(source, context, stationName))
                        .map(new StationSectionMapper2(source)).compose(new RxComposeTransformer()).subscribe(new StartStationObserver(source, callback));
                break;
            case 1:
            case 2:
                // This is the only branch that passes queryType on, and unlike case 0 it is not
                // bound to the view's lifecycle.
                Observable.create(new StationListSource(source, context,
                        queryType,
                        stationName)).doOnNext(new LineNumFilterConsumer(source, stationName))
                        .compose(new RxSchedulerTransformer())
                        .map(new StationSectionMapper(source))
                        .compose(new RxComposeTransformer())
                        .subscribe(new ShowListConsumer(source, callback));
                break;
            default:
                break;


        }
    }

    @Override
    public final void onDestroy() {
        this.view = null;
    }
}

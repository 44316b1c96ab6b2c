/*
 * Shows the station sections produced by a TicketQueryPresenter station search, or that search's
 * failure message.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

//票务业务模块-站点查询
 final
class QueryCallback implements ResultCallback{
    final TicketQueryPresenter presenter;

    /**
     * Created on each queryTickets call and passed to whichever chain the query type selects.
     */
    QueryCallback (final TicketQueryPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        // The result must be a List; a late result after onDestroy() is dropped.
        List stations = (List) object;
        if (presenter.view != null){
            presenter.view.showStationSections(stations);
        }
    }

    @Override
    public void onFailure(String message) {
        if (presenter.view != null){
            // There is no "needLogin" check here; every failure text is shown as it is.
            presenter.view.showFailMsg(message);
        }
    }
}

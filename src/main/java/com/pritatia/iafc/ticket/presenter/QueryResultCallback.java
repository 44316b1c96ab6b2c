/*
 * Shows station categories on a TicketQueryPresenter's view when a query succeeds; failures are
 * ignored.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

//票务业务模块-站点查询
public final class QueryResultCallback implements ResultCallback {
    final TicketQueryPresenter presenter;

    public QueryResultCallback(final TicketQueryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        // The cast comes before the view check, so a result that is not a List throws
        // ClassCastException even with no view attached.
        List sections = (List) object;
        if (null != presenter.view) {
            presenter.view.showStationCategories(sections);
        }
    }

    @Override
    public void onFailure(String message) {
    }
}

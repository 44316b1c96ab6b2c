/*
 * Loads the ticket order list through TicketOrderListModel while the view is attached. The section
 * list goes to the view, and a failure message goes to showFailMsg. detach clears the view.
 */
package app.ticket.presenter;

import com.pritatia.iafc.ticket.entity.TicketOrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListSectionResponseEntity;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import app.station.model.TicketOrderListModel;
import app.transit.core.ticket.contract.TicketOrderListContract;
import app.transit.core.ticket.contract.TicketOrderListView;

import java.util.List;

/**
 * 车票订单列表
 */
public class TicketOrderListPresenter implements TicketOrderListContract {
    public TicketOrderListView view;
    public TicketOrderListModel repository;

    public TicketOrderListPresenter(TicketOrderListView view) {
        this.view = view;
        repository = new TicketOrderListModel();
    }

    @Override
    public void loadTicketOrders(TicketOrderListRequestEntity requestEntity) {
        // view must still be set, because bindToLife() is called on it before the request.
        // Failures, including any needLogin message, go straight to showFailMsg.
        repository.queryTicketOrderList(requestEntity, view.bindToLife(),
                new ResultCallback<List<TicketOrderListSectionResponseEntity>>() {
                    @Override
                    public void onFailure(String msg) {
                        if (view != null) {
                            view.showFailMsg(msg);
                        }
                    }

                    @Override
                    public void onSuccess(List<TicketOrderListSectionResponseEntity> responseEntity) {
                        if (view != null) {
                            view.showTicketOrders(responseEntity);
                        }
                    }
                });
    }

    @Override
    public void detach() {
        // Nothing is cancelled here; callbacks that arrive later see null and do nothing.
        view = null;
    }
}

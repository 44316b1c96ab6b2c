/*
 * Declares a presenter that loads a ticket order list from a request entity, and a view that
 * receives the sectioned results.
 */
package com.pritatia.iafc.ticket.contract;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import com.pritatia.iafc.commonx.base.BaseContract.BaseView;
import com.pritatia.iafc.ticket.entity.TicketOrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListSectionResponseEntity;

import java.util.List;

public interface TicketOrderListContract {

    interface Presenter extends BasePresenter<View> {

        /**
         * Takes no Context, unlike the other load methods in these contracts.
         */
        void loadTicketOrderList(TicketOrderListRequestEntity entity);
    }

    interface View extends BaseView {

        void showTicketOrderList(List<TicketOrderListSectionResponseEntity> entities);
    }
}

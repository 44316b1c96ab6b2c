/*
 * Declares view callbacks that receive a ticket code and an order detail, plus a parameterless
 * error hook; the presenter extends raw BasePresenter and declares nothing.
 */
package com.pritatia.iafc.ticket.contract;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import com.pritatia.iafc.commonx.base.BaseContract.BaseView;
import com.pritatia.iafc.ticket.entity.OrderDetailResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeResponseEntity;

public interface TicketDetailContract {

    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView {

        void showTicketCode(TicketCodeResponseEntity ticketCodeResponseEntities);

        void showOrderDetail(OrderDetailResponseEntity detailResponseEntities);

        void showError();
    }
}

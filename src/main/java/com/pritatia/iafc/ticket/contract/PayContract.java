/*
 * Declares the view callbacks for a payment flow: a created order, a ticket price, a session,
 * activities, an Alipay result and a parameterless error hook. The presenter side declares no
 * methods of its own.
 */
package com.pritatia.iafc.ticket.contract;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import com.pritatia.iafc.commonx.base.BaseContract.BaseView;
import com.pritatia.iafc.ticket.entity.ActivityResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderCreateResponseEntity;
import com.pritatia.iafc.ticket.entity.SessionResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketPriceResponseEntity;
import com.pritatia.iafc.ticket.pay.alipay.AlipayResult;

public interface PayContract {

    /**
     * Extends the raw BasePresenter type with no View type argument, unlike the presenters in this
     * package that are bound to their View.
     */
    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView {

        void showOrderCreated(OrderCreateResponseEntity orderCreateResponseEntity);

        void showTicketPrice(TicketPriceResponseEntity ticketPriceResponseEntity);

        void showSession(SessionResponseEntity sessionResponseEntity);

        void showActivities(ActivityResponseEntity activityResponseEntities);

        void showAlipayResult(AlipayResult vo);

        void showPayError();
    }
}

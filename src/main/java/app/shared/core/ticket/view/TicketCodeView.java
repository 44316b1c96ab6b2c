/*
 * Callbacks that the ticket-code order page implements, one each for loaded order details, a
 * loaded ticket code and a successful refund, on top of the base view contract.
 */
package app.shared.core.ticket.view;

import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.ticket.entity.OrderDetailResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeResponseEntity;

/**
 * 取票码订单详情页
 */
public interface TicketCodeView extends BaseContract.BaseView {

    void onOrderDetailLoaded(OrderDetailResponseEntity entity);

    void onTicketCodeLoaded(TicketCodeResponseEntity entity);

    void onRefundSuccess();
}

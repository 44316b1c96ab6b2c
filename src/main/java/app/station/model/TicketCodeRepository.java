/*
 * Sends the three ticket-code order requests through the same chain: the TicketApi call from
 * ApiManager, io-thread subscription with results on the main thread, the caller's lifecycle
 * transformer, and then an observer that reports to the caller's callback. All three observers
 * share the one OrderActionHolder field, so a repository instance carries that state from call to
 * call.
 */
package app.station.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.ticket.entity.OrderDetailRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderDetailResponseEntity;
import com.pritatia.iafc.ticket.entity.RefundAlipayRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeResponseEntity;
import com.pritatia.iafc.ticket.model.OrderActionHolder;
import com.pritatia.iafc.ticket.model.OrderDetailObserver;
import com.pritatia.iafc.ticket.model.RefundObserver;
import com.pritatia.iafc.ticket.model.TicketCodeObserver;
import com.trello.rxlifecycle2.LifecycleTransformer;

import app.executor.SchedulerTransformers;
import app.station.api.ApiManager;

/**
 * 取票码订单：订单详情、取票码、支付宝退票（成功为 rtCode "00001"）
 */
public class TicketCodeRepository {

    public final OrderActionHolder holder = new OrderActionHolder();

    public void queryOrderDetail(OrderDetailRequestEntity entity, LifecycleTransformer<BaseResponse<OrderDetailResponseEntity>> transformer,
                                 ResultCallback<BaseResponse<OrderDetailResponseEntity>> callback) {
        // The caller's transformer comes after the thread switch and before subscribe, so the
        // page's lifecycle governs what reaches OrderDetailObserver.
        ApiManager.getInstance().api().queryOrderDetail(entity)
                .compose(SchedulerTransformers.<BaseResponse<OrderDetailResponseEntity>>subscribeOnPoolTransformer())
                .compose(transformer)
                .subscribe(new OrderDetailObserver(holder, callback));
    }

    public void queryTicketCode(TicketCodeRequestEntity entity, LifecycleTransformer<BaseResponse<TicketCodeResponseEntity>> transformer,
                                ResultCallback<BaseResponse<TicketCodeResponseEntity>> callback) {
        ApiManager.getInstance().api().getTicketCode(entity)
                .compose(SchedulerTransformers.<BaseResponse<TicketCodeResponseEntity>>subscribeOnPoolTransformer())
                .compose(transformer)
                .subscribe(new TicketCodeObserver(holder, callback));
    }

    public void refundAlipay(RefundAlipayRequestEntity entity, LifecycleTransformer<BaseResponse<Object>> transformer,
                             ResultCallback<BaseResponse<Object>> callback) {
        // Built like the other two requests, differing only in the API call, the Object body type
        // and the observer.
        ApiManager.getInstance().api().refundAlipayOrder(entity)
                .compose(SchedulerTransformers.<BaseResponse<Object>>subscribeOnPoolTransformer())
                .compose(transformer)
                .subscribe(new RefundObserver(holder, callback));
    }
}

/*
 * Declares the Retrofit POST endpoints behind ticket purchase. They cover the station list, the
 * price lookup, order creation and order queries, the activity lookup, the Alipay trade-number
 * request, the temporary session voucher, the ticket code and the refund-order call. Each method
 * returns an RxJava Observable, and no request is sent until it is subscribed. Every path is
 * relative, so it is appended to the base URL path that RetrofitManager is set up with.
 */
package com.pritatia.iafc.ticket.api;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.ActivityRequestEntity;
import com.pritatia.iafc.ticket.entity.ActivityResponseEntity;
import com.pritatia.iafc.ticket.entity.AlipayTnRequestEntity;
import com.pritatia.iafc.ticket.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderCreateRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderCreateResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderDetailRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderDetailResponseEntity;
import com.pritatia.iafc.ticket.entity.RefundAlipayRequestEntity;
import com.pritatia.iafc.ticket.entity.SessionRequestEntity;
import com.pritatia.iafc.ticket.entity.SessionResponseEntity;
import com.pritatia.iafc.ticket.entity.StartStationResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketPriceRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketPriceResponseEntity;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Ticket order and payment endpoints. Each call but the start-station list posts its request
 * entity as the JSON body.
 */
public interface TicketApi {
    @POST("iafc/userAppAction_getStartStation")
    Observable<BaseResponseList<StartStationResponseEntity>> getStations();

    @POST("iafc/orderAppAction_gainTickPrice")
    Observable<BaseResponse<TicketPriceResponseEntity>> getTicketPrice(@Body TicketPriceRequestEntity entity);

    @POST("iafc/orderAppAction_submitOrder")
    Observable<BaseResponse<OrderCreateResponseEntity>> createOrder(@Body OrderCreateRequestEntity entity);

    /**
     * Returns a list of orders matching the request. The lookup by order number below returns a
     * single entity.
     */
    @POST("iafc/orderAppAction_queryOderInfo")
    Observable<BaseResponseList<TicketOrderListResponseEntity>> getTicketOrderList(@Body TicketOrderListRequestEntity entity);

    @POST("iafc/orderAppAction_gainActivity")
    Observable<BaseResponse<ActivityResponseEntity>> getActivities(@Body ActivityRequestEntity entity);

    @POST("iafc/payAppAction_gainAlipayTn")
    Observable<BaseResponse<AlipayTnResponseEntity>> requestAlipayTn(@Body AlipayTnRequestEntity entity);

    @POST("iafc/userAppAction_gainTempVoucher")
    Observable<BaseResponse<SessionResponseEntity>> getSessionId(@Body SessionRequestEntity entity);

    @POST("iafc/orderAppAction_queryOderInfoByOrderNo")
    Observable<BaseResponse<OrderDetailResponseEntity>> getOrderDetail(@Body OrderDetailRequestEntity entity);

    @POST("iafc/orderAppAction_gainTickCode")
    Observable<BaseResponse<TicketCodeResponseEntity>> getTicketCode(@Body TicketCodeRequestEntity entity);

    /**
     * Despite the name, this posts a RefundAlipayRequestEntity to the refund endpoint. Its data is
     * typed only as Object, so callers can rely only on the response wrapper.
     */
    @POST("iafc/orderAppAction_refundAPMPOrderInfo")
    Observable<BaseResponse<Object>> getOrderStatus(@Body RefundAlipayRequestEntity entity);
}

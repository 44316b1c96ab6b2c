package com.pritatia.iafc.ticket.api;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.ActivityResponseEntity;
import com.pritatia.iafc.ticket.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderCreateResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderDetailResponseEntity;
import com.pritatia.iafc.ticket.entity.SessionResponseEntity;
import com.pritatia.iafc.ticket.entity.StartStationResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketPriceResponseEntity;

import io.reactivex.l;

import retrofit2.http.POST;

/**
 * Ticket order and payment endpoints. None of the calls declares parameters.
 */
public interface TicketApi {
    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's path. Each path
     * must match the server endpoint character for character.
     */
    @POST("iafc/userAppAction_getStartStation")
    l<BaseResponseList<StartStationResponseEntity>> getStartStation();

    @POST("iafc/orderAppAction_gainTickPrice")
    l<BaseResponse<TicketPriceResponseEntity>> gainTicketPrice();

    @POST("iafc/orderAppAction_submitOrder")
    l<BaseResponse<OrderCreateResponseEntity>> submitOrder();

    @POST("iafc/orderAppAction_queryOderInfo")
    l<BaseResponseList<TicketOrderListResponseEntity>> queryOrderList();

    @POST("iafc/orderAppAction_gainActivity")
    l<BaseResponse<ActivityResponseEntity>> gainActivity();

    @POST("iafc/payAppAction_gainAlipayTn")
    l<BaseResponse<AlipayTnResponseEntity>> gainAlipayTn();

    @POST("iafc/userAppAction_gainTempVoucher")
    l<BaseResponse<SessionResponseEntity>> gainTempVoucher();

    @POST("iafc/orderAppAction_queryOderInfoByOrderNo")
    l<BaseResponse<OrderDetailResponseEntity>> queryOrderByOrderNo();

    @POST("iafc/orderAppAction_gainTickCode")
    l<BaseResponse<TicketCodeResponseEntity>> gainTicketCode();

    @POST("iafc/orderAppAction_refundAPMPOrderInfo")
    l<BaseResponse<Object>> refundApmpOrder();
}

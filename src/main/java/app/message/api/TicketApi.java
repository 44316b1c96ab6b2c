/*
 * Declares Retrofit POST endpoints for the ticket flow: stations, activities, prices, order
 * creation and queries, Alipay payment and refund, temporary vouchers and ticket codes. Every path
 * is relative, so it is appended to the base URL of the RetrofitManager instance that
 * ApiManager.getTicketApi uses. Each request entity is sent as the body through the converter
 * configured on that instance.
 */
package app.message.api;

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

public interface TicketApi {

    /**
     * The only endpoint with no request body.
     */
    @POST("iafc/userAppAction_getStartStation")
    Observable<BaseResponseList<StartStationResponseEntity>> getStartStations();

    @POST("iafc/orderAppAction_gainActivity")
    Observable<BaseResponse<ActivityResponseEntity>> getActivity(@Body ActivityRequestEntity entity);

    /**
     * Returns an Alipay transaction value that the caller passes on to start payment.
     */
    @POST("iafc/payAppAction_gainAlipayTn")
    Observable<BaseResponse<AlipayTnResponseEntity>> getAlipayTn(@Body AlipayTnRequestEntity entity);

    @POST("iafc/orderAppAction_submitOrder")
    Observable<BaseResponse<OrderCreateResponseEntity>> submitOrder(@Body OrderCreateRequestEntity entity);

    /**
     * The server path spells "Oder", so it must stay as written to match the server.
     */
    @POST("iafc/orderAppAction_queryOderInfoByOrderNo")
    Observable<BaseResponse<OrderDetailResponseEntity>> queryOrderDetail(@Body OrderDetailRequestEntity entity);

    /**
     * The payload is typed as Object, so callers can use only the BaseResponse wrapper fields.
     */
    @POST("iafc/orderAppAction_refundAPMPOrderInfo")
    Observable<BaseResponse<Object>> refundAlipayOrder(@Body RefundAlipayRequestEntity entity);

    /**
     * Returns a temporary voucher in a SessionResponseEntity.
     */
    @POST("iafc/userAppAction_gainTempVoucher")
    Observable<BaseResponse<SessionResponseEntity>> getTempVoucher(@Body SessionRequestEntity entity);

    @POST("iafc/orderAppAction_gainTickCode")
    Observable<BaseResponse<TicketCodeResponseEntity>> getTicketCode(@Body TicketCodeRequestEntity entity);

    /**
     * Returns a list wrapper, unlike queryOrderDetail, which returns a single order.
     */
    @POST("iafc/orderAppAction_queryOderInfo")
    Observable<BaseResponseList<TicketOrderListResponseEntity>> queryOrderList(@Body TicketOrderListRequestEntity entity);

    @POST("iafc/orderAppAction_gainTickPrice")
    Observable<BaseResponse<TicketPriceResponseEntity>> getTicketPrice(@Body TicketPriceRequestEntity entity);

}

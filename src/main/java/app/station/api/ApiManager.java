/*
 * Thin façade over the shared TicketApi. Each method forwards one request entity to the matching
 * TicketApi call and returns its Observable with no scheduling or error handling, so callers
 * choose threads, usually through SchedulerTransformers. Several methods go to a call with a
 * different name: createOrder to submitOrder, getSession to getTempVoucher and getTicketOrderList
 * to queryOrderList. The instance holds no state. getInstance lazily creates it under the class
 * lock, and the public instance field can also be replaced directly.
 */
package app.station.api;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.ActivityRequestEntity;
import com.pritatia.iafc.ticket.entity.ActivityResponseEntity;
import com.pritatia.iafc.ticket.entity.AlipayTnRequestEntity;
import com.pritatia.iafc.ticket.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderCreateRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderCreateResponseEntity;
import com.pritatia.iafc.ticket.entity.SessionRequestEntity;
import com.pritatia.iafc.ticket.entity.SessionResponseEntity;
import com.pritatia.iafc.ticket.entity.StartStationResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketPriceRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketPriceResponseEntity;

import app.message.api.TicketApi;
import io.reactivex.Observable;

/**
 * 票务接口，请求交给共用的 TicketApi
 */
public class ApiManager {
    public static ApiManager instance;

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * Fetches the TicketApi from app.message.api.ApiManager on every call instead of caching it,
     * so whatever that class holds at the time is used.
     */
    public final TicketApi api() {
        return app.message.api.ApiManager.getTicketApi();
    }

    public Observable<BaseResponseList<StartStationResponseEntity>> getStationService() {
        // Takes no request entity, and the start-station list comes back as a BaseResponseList.
        return api().getStartStations();
    }

    public Observable<BaseResponse<TicketPriceResponseEntity>> getTicketPrice(TicketPriceRequestEntity entity) {
        return api().getTicketPrice(entity);
    }

    public Observable<BaseResponse<OrderCreateResponseEntity>> createOrder(OrderCreateRequestEntity entity) {
        return api().submitOrder(entity);
    }

    public Observable<BaseResponse<ActivityResponseEntity>> getActivity(ActivityRequestEntity entity) {
        return api().getActivity(entity);
    }

    public Observable<BaseResponse<SessionResponseEntity>> getSession(SessionRequestEntity entity) {
        return api().getTempVoucher(entity);
    }

    public Observable<BaseResponse<TicketCodeResponseEntity>> getTicketCode(TicketCodeRequestEntity entity) {
        return api().getTicketCode(entity);
    }

    public Observable<BaseResponse<AlipayTnResponseEntity>> getAlipayTn(AlipayTnRequestEntity entity) {
        return api().getAlipayTn(entity);
    }

    public Observable<BaseResponseList<TicketOrderListResponseEntity>> getTicketOrderList(TicketOrderListRequestEntity entity) {
        return api().queryOrderList(entity);
    }
}

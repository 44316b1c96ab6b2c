/*
 * Retrofit service interface for the parking backend. Each method sends its request entity as the
 * body of a POST to the named relative path and returns an RxJava Observable of the parsed reply.
 * That reply is wrapped in BaseResponse for single results or BaseResponseList for lists.
 * Instances come from ParkingApiHolder, and as with Retrofit's RxJava adapter the request runs
 * only once the Observable is subscribed.
 */
package app.parking.api;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.park.entity.AlipayTnRequestEntity;
import com.pritatia.iafc.park.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.park.entity.BindRequestEntity;
import com.pritatia.iafc.park.entity.BindResponseEntity;
import com.pritatia.iafc.park.entity.CarListRequestEntity;
import com.pritatia.iafc.park.entity.CarListResponseEntity;
import com.pritatia.iafc.park.entity.CheckRequestEntity;
import com.pritatia.iafc.park.entity.CheckResponseEntity;
import com.pritatia.iafc.park.entity.RecordRequestEntity;
import com.pritatia.iafc.park.entity.RecordResponseEntity;
import com.pritatia.iafc.park.entity.UnBindRequestEntity;
import com.pritatia.iafc.park.entity.UnBindResponseEntity;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Paths are relative to the base URL of the Retrofit instance that creates this interface, so
 * editing a path string changes which server endpoint is called.
 */
public interface ParkingApi {
    /**
     * 获取支付宝签名
     */
    @POST("getPayTypeSigningMessage")
    Observable<BaseResponse<AlipayTnResponseEntity>> requestAlipayTn(@Body AlipayTnRequestEntity alipayTnRequestEntity);

    /**
     * 关联车牌
     */
    @POST("carInfoBinding")
    Observable<BaseResponse<BindResponseEntity>> bindCar(@Body BindRequestEntity bindRequestEntity);

    /**
     * 获取车辆列表
     */
    @POST("getCarInfoList")
    Observable<BaseResponseList<CarListResponseEntity>> queryCarList(@Body CarListRequestEntity carListRequestEntity);


    /**
     * 同步用户信息
     */
    @POST("userInfoSynchronization")
    Observable<BaseResponse<CheckResponseEntity>> checkSigning(@Body CheckRequestEntity checkRequestEntity);


    /**
     * 获取停车记录
     */
    @POST("getCarPayByUserId")
    Observable<BaseResponseList<RecordResponseEntity>> queryRecords(@Body RecordRequestEntity recordRequestEntity);

    /**
     * 取消关联车牌
     */
    @POST("removeCarInfoApply")
    Observable<BaseResponse<UnBindResponseEntity>> unbindCar(@Body UnBindRequestEntity unBindRequestEntity);
}

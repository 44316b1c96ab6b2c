/*
 * Declares six Retrofit endpoints of the parking service, all POST requests with no parameters,
 * each returning an RxJava Observable. Single results come wrapped in BaseResponse and lists in
 * BaseResponseList. The subscribers in the model package unwrap them after checking the return
 * code. Paths are relative to the base URL of the Retrofit instance that creates this interface.
 */
package com.pritatia.iafc.park.api;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.park.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.park.entity.BindResponseEntity;
import com.pritatia.iafc.park.entity.CarListResponseEntity;
import com.pritatia.iafc.park.entity.CheckResponseEntity;
import com.pritatia.iafc.park.entity.RecordResponseEntity;
import com.pritatia.iafc.park.entity.UnBindResponseEntity;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface ParkApi {

    @POST("userInfoSynchronization")
    Observable<BaseResponse<CheckResponseEntity>> syncUserInfo();

    @POST("getPayTypeSigningMessage")
    Observable<BaseResponse<AlipayTnResponseEntity>> getPayTypeSigningMessage();

    @POST("carInfoBinding")
    Observable<BaseResponse<BindResponseEntity>> bindCar();

    @POST("getCarInfoList")
    Observable<BaseResponseList<CarListResponseEntity>> getCarInfoList();

    @POST("getCarPayByUserId")
    Observable<BaseResponseList<RecordResponseEntity>> getCarPayByUserId();

    @POST("removeCarInfoApply")
    Observable<BaseResponse<UnBindResponseEntity>> removeCarInfoApply();
}

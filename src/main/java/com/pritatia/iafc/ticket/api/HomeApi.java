/*
 * Declares Retrofit GET endpoints for home page banners and news, information messages, the ride
 * page banner and the nearby page's banners and list. Each method returns an RxJava Observable
 * wrapping a BaseResponse or a BaseResponseList.
 */
package com.pritatia.iafc.ticket.api;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.HomeBannerResponseEntity;
import com.pritatia.iafc.ticket.entity.HomeNewsResponseEntity;
import com.pritatia.iafc.ticket.entity.InformationResponseEntity;
import com.pritatia.iafc.ticket.entity.NearBannerResponseEntity;
import com.pritatia.iafc.ticket.entity.NearResponseEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * TicketServices builds this interface twice, once cached and once force-cached, so any method can
 * be called through either client.
 */
public interface HomeApi {

    /**
     * Paths starting with a slash resolve from the host root and replace any path in the base URL.
     * The paths without one are appended to the base URL's path.
     */
    @GET("/mobileterminal/MetroAppController/getNginxHomePageBannerAndroid")
    Observable<BaseResponseList<HomeBannerResponseEntity>> getBanners();

    @GET("/mobileterminal/MetroAppController/getNginxGroupCompanyInformationAndroid")
    Observable<BaseResponseList<HomeNewsResponseEntity>> getBottomNews();

    /**
     * This is the only call here that returns a single entity rather than a list.
     */
    @GET("mobileterminal/MetroAppController/getHomePageShowMessage")
    Observable<BaseResponse<InformationResponseEntity>> getInformation();

    @GET("mobileterminal/MetroAppController/getInformationList")
    Observable<BaseResponseList<InformationResponseEntity>> getInformationMessages();

    @GET("mobileterminal/MetroAppController/getRidePageTopBanner")
    Observable<BaseResponseList<HomeBannerResponseEntity>> getBannerList();

    // 附近页面
    @GET("mobileterminal/MetroAppController/getAmbitusBannerAndroid")
    Observable<BaseResponseList<NearBannerResponseEntity>> getNearBannerList();

    @GET("mobileterminal/MetroAppController/getAmbitusInformationAndroid")
    Observable<BaseResponseList<NearResponseEntity>> getNearList();
}

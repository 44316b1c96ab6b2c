/*
 * Declares Retrofit GET endpoints for home-page and nearby content, each returned as an RxJava
 * Observable that sends the request when subscribed. Paths starting with "/" resolve against the
 * server root and drop any path in the base URL, while the others are appended to the base URL.
 * Callers get an instance from ApiManager.getHomeApi or getNearApi.
 */
package app.message.api;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.HomeBannerResponseEntity;
import com.pritatia.iafc.ticket.entity.HomeNewsResponseEntity;
import com.pritatia.iafc.ticket.entity.InformationResponseEntity;
import com.pritatia.iafc.ticket.entity.NearBannerResponseEntity;
import com.pritatia.iafc.ticket.entity.NearResponseEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface HomeApi {

    @GET("/mobileterminal/MetroAppController/getNginxHomePageBannerAndroid")
    Observable<BaseResponseList<HomeBannerResponseEntity>> getHomeBanners();

    @GET("mobileterminal/MetroAppController/getAmbitusInformationAndroid")
    Observable<BaseResponseList<NearResponseEntity>> getNearbyInformation();

    @GET("mobileterminal/MetroAppController/getInformationList")
    Observable<BaseResponseList<InformationResponseEntity>> getInformationList();

    @GET("/mobileterminal/MetroAppController/getNginxGroupCompanyInformationAndroid")
    Observable<BaseResponseList<HomeNewsResponseEntity>> getHomeNews();

    /**
     * Unlike the list endpoints, this one wraps a single entity in BaseResponse.
     */
    @GET("mobileterminal/MetroAppController/getHomePageShowMessage")
    Observable<BaseResponse<InformationResponseEntity>> getHomePageMessage();

    @GET("mobileterminal/MetroAppController/getAmbitusBannerAndroid")
    Observable<BaseResponseList<NearBannerResponseEntity>> getNearBanners();

    /**
     * Reuses HomeBannerResponseEntity, so ride banners share the home banners' response shape.
     */
    @GET("mobileterminal/MetroAppController/getRidePageTopBanner")
    Observable<BaseResponseList<HomeBannerResponseEntity>> getRideBanners();

}

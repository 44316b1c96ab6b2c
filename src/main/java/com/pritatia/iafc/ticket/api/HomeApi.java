package com.pritatia.iafc.ticket.api;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.HomeBannerResponseEntity;
import com.pritatia.iafc.ticket.entity.HomeNewsResponseEntity;
import com.pritatia.iafc.ticket.entity.InformationResponseEntity;
import com.pritatia.iafc.ticket.entity.NearBannerResponseEntity;
import com.pritatia.iafc.ticket.entity.NearResponseEntity;

import io.reactivex.l;

import retrofit2.http.GET;

/**
 * Home, news, information and nearby-page content endpoints.
 */
public interface HomeApi {

    /**
     * A leading slash makes Retrofit resolve from the host root and drop the base URL's path. The
     * later paths without one stay relative to it.
     */
    @GET("/mobileterminal/MetroAppController/getNginxHomePageBannerAndroid")
    l<BaseResponseList<HomeBannerResponseEntity>> getNginxHomeBanner();

    @GET("/mobileterminal/MetroAppController/getNginxGroupCompanyInformationAndroid")
    l<BaseResponseList<HomeNewsResponseEntity>> getNginxGroupCompanyNews();

    @GET("mobileterminal/MetroAppController/getHomePageShowMessage")
    l<BaseResponse<InformationResponseEntity>> getHomePageMessage();

    @GET("mobileterminal/MetroAppController/getInformationList")
    l<BaseResponseList<InformationResponseEntity>> getInformationList();

    @GET("mobileterminal/MetroAppController/getRidePageTopBanner")
    l<BaseResponseList<HomeBannerResponseEntity>> getRidePageTopBanner();

    // 附近页面
    @GET("mobileterminal/MetroAppController/getAmbitusBannerAndroid")
    l<BaseResponseList<NearBannerResponseEntity>> getAmbitusBanner();

    @GET("mobileterminal/MetroAppController/getAmbitusInformationAndroid")
    l<BaseResponseList<NearResponseEntity>> getAmbitusInformation();
}

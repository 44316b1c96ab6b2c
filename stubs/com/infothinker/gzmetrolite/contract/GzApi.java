// Stand-in for the Guangzhou Metro lite SDK's API names (vendor SDK not in this app).
package com.infothinker.gzmetrolite.contract;

public final class GzApi {
    public static final String GET_PAYMENT_STATUS_LIST = "getPaymentStatusList";
    public static final String GET_SIGN_PARAM = "getSignParam";
    public static final String TERMINATE_CHANNEL = "terminateChannel";
    public static final String GET_HYPER_LINK = "getHyperLink";
    public static final String OPEN_HYPER_LINK = "openHyperLink";
    public static final String GET_TRIP_LIST = "getTripList";
    public static final String GET_SUPPLEMENT_RECORD_COUNT = "getSupplementRecordCount";
    public static final String GET_SUP_LIST = "getSupList";
    public static final String MAKEUP_TRIP = "makeupTrip";
    public static final String FINISH_TRIP = "finishTrip";

    private GzApi() {
    }
}

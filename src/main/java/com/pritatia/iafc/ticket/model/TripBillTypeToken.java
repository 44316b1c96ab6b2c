/*
 * Captures BaseResponseList<TripBillResponseEntity> in a TypeToken subclass, so getType() gives
 * Gson the full parameterized type for TripBillNetworkSource's HTTP reply.
 */
package com.pritatia.iafc.ticket.model;

import com.google.gson.reflect.TypeToken;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.TripBillResponseEntity;

final class TripBillTypeToken extends TypeToken<BaseResponseList<TripBillResponseEntity>> {

    private final TripBillNetworkSource networkSource;

    TripBillTypeToken(TripBillNetworkSource networkSource) {
        this.networkSource = networkSource;
    }
}

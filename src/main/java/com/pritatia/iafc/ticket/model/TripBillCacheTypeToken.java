/*
 * Captures BaseResponseList<TripBillResponseEntity> in a TypeToken subclass, so getType() gives
 * Gson the full parameterized type for TripBillCacheSource's cached JSON.
 */
package com.pritatia.iafc.ticket.model;

import com.google.gson.reflect.TypeToken;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.TripBillResponseEntity;

final class TripBillCacheTypeToken extends TypeToken<BaseResponseList<TripBillResponseEntity>> {

    private final TripBillCacheSource cacheSource;

    TripBillCacheTypeToken(TripBillCacheSource cacheSource) {
        this.cacheSource = cacheSource;
    }
}

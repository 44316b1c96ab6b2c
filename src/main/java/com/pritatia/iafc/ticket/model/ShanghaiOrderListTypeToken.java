/*
 * Captures BaseResponseList<ShanghaiOrderListResponseEntity> by subclassing TypeToken so Gson can
 * parse the generic reply; owner is the source that creates it.
 */
package com.pritatia.iafc.ticket.model;

import com.google.gson.reflect.TypeToken;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseEntity;

final class ShanghaiOrderListTypeToken extends
        TypeToken<BaseResponseList<ShanghaiOrderListResponseEntity>> {

    final ShanghaiOrderListSource owner;

    ShanghaiOrderListTypeToken(ShanghaiOrderListSource owner) {
        this.owner = owner;
    }
}

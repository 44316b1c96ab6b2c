/*
 * Captures BaseResponseList<OrderFormResponseEntity> as a TypeToken subclass, so
 * OrderStatisticsFetcher can have Gson parse the statistics reply into that parameterised type.
 */
package com.pritatia.iafc.ticket.model;

import com.google.gson.reflect.TypeToken;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.OrderFormResponseEntity;

final class OrderStatisticsType extends TypeToken<BaseResponseList<OrderFormResponseEntity>> {
    final OrderStatisticsFetcher owner;

    OrderStatisticsType(OrderStatisticsFetcher owner) {
        this.owner = owner;
    }
}

/*
 * Captures the generic type BaseResponseList<OrderListResponseEntity> through a TypeToken
 * subclass, so OrderListFetcher can have Gson parse the reply into that parameterised type.
 */
package com.pritatia.iafc.ticket.model;

import com.google.gson.reflect.TypeToken;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.OrderListResponseEntity;

final class OrderListType extends TypeToken<BaseResponseList<OrderListResponseEntity>> {
    final OrderListFetcher owner;

    OrderListType(OrderListFetcher owner) {
        this.owner = owner;
    }
}

/*
 * Captures BaseResponseList<OrderFormResponseEntity> by subclassing TypeToken so Gson can parse
 * the generic reply; owner holds the source that creates it.
 */
package com.pritatia.iafc.ticket.model;

import com.google.gson.reflect.TypeToken;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.OrderFormResponseEntity;

final class OrderFormTypeToken extends TypeToken<BaseResponseList<OrderFormResponseEntity>> {

    final OrderFormSource owner;

    OrderFormTypeToken(OrderFormSource owner) {
        this.owner = owner;
    }
}

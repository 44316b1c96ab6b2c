/*
 * Captures BaseResponseList<TicketOrderListResponseEntity> in a TypeToken subclass, so getType()
 * gives Gson the full parameterized type when TicketOrderListSource parses its cache.
 */
package com.pritatia.iafc.ticket.model;

import com.google.gson.reflect.TypeToken;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.TicketOrderListResponseEntity;

final class TicketOrderListTypeToken extends TypeToken<BaseResponseList<TicketOrderListResponseEntity>> {

    @SuppressWarnings("unused")
    private final TicketOrderListSource source;


    TicketOrderListTypeToken(TicketOrderListSource source) {
        this.source = source;
    }
}

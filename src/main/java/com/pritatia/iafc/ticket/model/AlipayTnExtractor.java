/*
 * Unwraps a BaseResponse into its AlipayTnResponseEntity payload, the input type that
 * AlipayPayMapper expects.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.ticket.entity.AlipayTnResponseEntity;

import io.reactivex.functions.Function;

public final class AlipayTnExtractor implements Function<Object, AlipayTnResponseEntity> {

    private final LazySingleton ticketModel;

    public AlipayTnExtractor(LazySingleton ticketModel) {
        this.ticketModel = ticketModel;
    }

    @Override
    public final AlipayTnResponseEntity apply(Object o) throws Exception {
        BaseResponse response = (BaseResponse) o;
        // The cast throws ClassCastException if rtData holds another type, and a null rtData casts
        // to null.
        return (AlipayTnResponseEntity) response.getRtData();
    }
}

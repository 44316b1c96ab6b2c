/*
 * Filter test that keeps only BaseResponse items whose rtCode equals "00001". Every other item is
 * dropped from the stream without any notice.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.network.BaseResponse;

import io.reactivex.functions.Predicate;

public final class SuccessCodePredicate implements Predicate<Object> {

    private final LazySingleton ticketModel;

    public SuccessCodePredicate(LazySingleton ticketModel) {
        this.ticketModel = ticketModel;
    }

    @Override
    public final boolean test(Object o) throws Exception {
        BaseResponse baseResponse = (BaseResponse) o;
        // A null rtCode throws here, and the filter operator turns that exception into onError.
        return baseResponse.getRtCode().equals("00001");
    }
}

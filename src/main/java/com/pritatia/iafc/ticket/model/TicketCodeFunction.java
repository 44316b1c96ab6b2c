package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.ticket.api.TicketServices;
import com.pritatia.iafc.ticket.entity.TicketCodeRequestEntity;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public final class TicketCodeFunction implements Function<Object, ObservableSource<?>> {

    @SuppressWarnings("unused")
    private final LazySingleton ticketModel;
    @SuppressWarnings("unused")
    private final TicketCodeRequestEntity requestEntity;

    public TicketCodeFunction(LazySingleton ticketModel, TicketCodeRequestEntity requestEntity) {
        this.ticketModel = ticketModel;
        this.requestEntity = requestEntity;
    }

    /**
     * Ignores both the incoming item and the stored request entity. Each upstream item starts a
     * fresh getTicketCode call with no arguments.
     */
    @Override
    public final ObservableSource<?> apply(Object o) throws Exception {
        return TicketServices.getTicketApi().getTicketCode();
    }
}

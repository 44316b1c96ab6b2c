/*
 * Maps upstream items to the ticket-code API Observable. The request entity is captured once at
 * construction, so every call sends that same object's current field values.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.ticket.api.TicketServices;
import com.pritatia.iafc.ticket.entity.TicketCodeRequestEntity;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public final class TicketCodeFunction implements Function<Object, ObservableSource<?>> {

    @SuppressWarnings("unused")
    private final LazySingleton ticketModel;
    /**
     * The same instance is reused for every request that apply starts.
     */
    private final TicketCodeRequestEntity requestEntity;

    public TicketCodeFunction(LazySingleton ticketModel, TicketCodeRequestEntity requestEntity) {
        this.ticketModel = ticketModel;
        this.requestEntity = requestEntity;
    }

    /**
     * Ignores the incoming item. Each upstream item starts a fresh getTicketCode call with the
     * stored request entity.
     */
    @Override
    public final ObservableSource<?> apply(Object o) throws Exception {
        return TicketServices.getTicketApi().getTicketCode(requestEntity);
    }
}

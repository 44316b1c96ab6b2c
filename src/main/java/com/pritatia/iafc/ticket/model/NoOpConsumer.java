/*
 * Accepts each emitted item and does nothing with it.
 */
package com.pritatia.iafc.ticket.model;

import io.reactivex.functions.Consumer;

public final class NoOpConsumer
        implements Consumer {

    final StationLookup model;

    public NoOpConsumer(StationLookup model) {
        this.model = model;
    }

    public final void accept(Object obj) throws Exception {

    }
}

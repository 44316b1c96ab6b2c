/*
 * Hands each emitted station list straight to the callback's onSuccess, without copying or
 * checking it.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class ShowListConsumer
        implements Consumer {

    final StationLookup model;
    final ResultCallback callback;

    public ShowListConsumer(StationLookup model, ResultCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    public final void accept(Object obj) throws Exception {
        // A null item is passed on as null, and an item that is not a List fails the cast.
        List stationEntities = (List) obj;
        callback.onSuccess(stationEntities);
    }
}

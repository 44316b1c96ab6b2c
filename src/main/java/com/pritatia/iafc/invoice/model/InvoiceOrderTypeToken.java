/*
 * Gives InvoiceOrderObservable the full generic type BaseResponseList<InvoiceOrderResponseEntity>
 * for Gson; subclassing keeps the type argument that erasure drops from a plain class literal.
 */
package com.pritatia.iafc.invoice.model;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.invoice.entity.InvoiceOrderResponseEntity;

// Captures the generic response type for JSON parsing
final class InvoiceOrderTypeToken extends com.google.gson.reflect.TypeToken<BaseResponseList<InvoiceOrderResponseEntity>> {
    final InvoiceOrderObservable observable;

    InvoiceOrderTypeToken(final InvoiceOrderObservable observable) {
        this.observable = observable;
    }
}

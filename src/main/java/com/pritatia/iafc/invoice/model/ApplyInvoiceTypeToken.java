/*
 * Gives ApplyInvoiceObservable the full generic type BaseResponse<ApplyInvoiceResponseEntity> for
 * Gson; subclassing keeps the type argument that erasure drops from a plain class literal.
 */
package com.pritatia.iafc.invoice.model;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceResponseEntity;

// Captures the generic response type for JSON parsing
final class ApplyInvoiceTypeToken extends com.google.gson.reflect.TypeToken<BaseResponse<ApplyInvoiceResponseEntity>> {
    final ApplyInvoiceObservable observable;

    ApplyInvoiceTypeToken(final ApplyInvoiceObservable observable) {
        this.observable = observable;
    }
}

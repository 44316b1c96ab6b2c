/*
 * Runs the invoice-order query when subscribed: the request entity is serialized to JSON, posted
 * through InfosecHttpUtil, and the reply is parsed into a BaseResponseList of order entities that
 * is emitted unchanged. Return codes are judged later by InvoiceOrderObserver, and exceptions
 * thrown here reach its onError through Observable.create.
 */
package com.pritatia.iafc.invoice.model;

import android.content.Context;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.InfosecHttpUtil;
import com.pritatia.iafc.invoice.entity.InvoiceOrderRequestEntity;
import com.pritatia.iafc.invoice.entity.InvoiceOrderResponseEntity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class InvoiceOrderObservable implements ObservableOnSubscribe<BaseResponseList<InvoiceOrderResponseEntity>> {
    final InvoiceModel model;
    final Context context;
    final InvoiceOrderRequestEntity request;

    public InvoiceOrderObservable(final InvoiceModel model, final Context context, InvoiceOrderRequestEntity request) {
        this.model = model;
        this.context = context;
        this.request = request;
    }

    @Override
    public final void subscribe(ObservableEmitter<BaseResponseList<InvoiceOrderResponseEntity>> emitter) throws Exception {
        // The subclass token carries BaseResponseList<InvoiceOrderResponseEntity>, which Gson
        // needs to build the list elements as order entities rather than generic maps.
        com.google.gson.reflect.TypeToken<BaseResponseList<InvoiceOrderResponseEntity>> type = new InvoiceOrderTypeToken(this);
        BaseResponseList<InvoiceOrderResponseEntity> entity =
                GsonUtil.fromJsonType(
                        InfosecHttpUtil.postJson
                        (
                                context,
                                 "/zhdt/IafcInvoiceSystem/qrAction_orderQuery",
                                GsonUtil.toJson(request)
                        ),
                        type.getType()
                );
        emitter.onNext(entity);
    }
}

/*
 * Performs the invoice application request when subscribed: it form-encodes the request fields,
 * posts them through InfosecHttpUtil, parses the JSON reply into a BaseResponse and emits it. Any
 * exception thrown along the way, such as a network or parse failure, is routed by
 * Observable.create to the observer's onError, which ApplyInvoiceObserver turns into a failure
 * message.
 */
package com.pritatia.iafc.invoice.model;

import android.content.Context;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.InfosecHttpUtil;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceRequestEntity;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceResponseEntity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.URLEncoder;

public final class ApplyInvoiceObservable implements ObservableOnSubscribe<BaseResponse<ApplyInvoiceResponseEntity>> {
    final InvoiceModel model;
    final ApplyInvoiceRequestEntity request;
    final Context context;

    public ApplyInvoiceObservable(final InvoiceModel model, ApplyInvoiceRequestEntity request, final Context context) {
        this.model = model;
        this.request = request;
        this.context = context;
    }

    @Override
    public final void subscribe(ObservableEmitter<BaseResponse<ApplyInvoiceResponseEntity>> emitter) throws Exception {
        com.google.gson.reflect.TypeToken<BaseResponse<ApplyInvoiceResponseEntity>> type = new ApplyInvoiceTypeToken(this);
        // Each value is URL-encoded as UTF-8 so an & or = inside it cannot split or shift the
        // fields; for example a value "a b" is sent as "a+b".
        String param =
                "user_id=" + URLEncoder.encode(String.valueOf(request.getUser_id()), "UTF-8") +
                "&token=" + URLEncoder.encode(String.valueOf(request.getToken()), "UTF-8") +
                "&invoice_amount=" + URLEncoder.encode(String.valueOf(request.getInvoice_amount()), "UTF-8") +
                "&order_type=" + URLEncoder.encode(String.valueOf(request.getOrder_type()), "UTF-8") +
                "&order_data=" + URLEncoder.encode(String.valueOf(request.getOrder_data()), "UTF-8");
        BaseResponse<ApplyInvoiceResponseEntity> entity =
                GsonUtil.fromJsonType(
                        InfosecHttpUtil.postForm
                        (
                                context,
                                 "/zhdt/IafcInvoiceSystem/qrAction_applyInvoice",
                                param
                        ),
                        type.getType()
                );
        // The reply is emitted whatever its return code; checking it is left to the subscriber.
        emitter.onNext(entity);
    }
}

package com.pritatia.iafc.invoice.model;

import android.content.Context;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.InfosecHttpUtil;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceRequestEntity;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceResponseEntity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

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
        // Field names and order form the body, e.g.
        // user_id=1&token=t&invoice_amount=5&order_type=2&order_data=x. A null field is sent as
        // the text "null".
        String param =
                "user_id=" + request.getUser_id() +
                "&token=" + request.getToken() +
                "&invoice_amount=" + request.getInvoice_amount() +
                "&order_type=" + request.getOrder_type() +
                "&order_data=" + request.getOrder_data();
        // Unlike the order query, this endpoint takes a form body, not JSON.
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
        // The response is emitted whatever its code.
        emitter.onNext(entity);
    }
}

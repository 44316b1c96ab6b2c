/*
 * Queries issued invoices when subscribed: the request is posted as JSON through InfosecHttpUtil
 * and parsed into a BaseResponseList, then either the list is emitted or the server message goes
 * straight to the view. Unlike the order query, the return code is checked here, so
 * ListInvoiceObserver receives only a success list or a thrown exception.
 */
package com.pritatia.iafc.invoice.model;

import android.content.Context;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.InfosecHttpUtil;
import com.pritatia.iafc.invoice.entity.InvoiceRequestEntity;
import com.pritatia.iafc.invoice.entity.InvoiceResponseEntity;

import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public final class ListInvoiceObservable implements ObservableOnSubscribe<List<InvoiceResponseEntity>> {
    final ListModel model;
    final Context context;
    final InvoiceRequestEntity request;
    final ResultCallback view;

    public ListInvoiceObservable(final ListModel model, final Context context, InvoiceRequestEntity request, final ResultCallback view) {
        this.model = model;
        this.context = context;
        this.request = request;
        this.view = view;
    }

    @Override
    public final void subscribe(ObservableEmitter<List<InvoiceResponseEntity>> emitter) throws Exception {
        // GsonUtil.fromJsonResponseList takes the element class, so no TypeToken subclass is
        // needed here.
        BaseResponseList<InvoiceResponseEntity> entity =
                GsonUtil.fromJsonResponseList(
                        InfosecHttpUtil.postJson
                        (
                                context,
                                 "/zhdt/IafcInvoiceSystem/queryInvoice",
                                GsonUtil.toJson(request)
                        ),
                        InvoiceResponseEntity.class
                );
        // On a code other than "00000" nothing is emitted; the server message goes to the view on
        // the main thread instead. Either way the stream then completes.
        if ("00000".equals(entity.getRtCode()))
            emitter.onNext(entity.getRtListData());
        else {
            final String message = entity.getRtMessage();
            // Posting to the main thread keeps the view call on the UI thread whichever thread
            // runs subscribe.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    view.onFailure(message);
                }
            });
        }
        // On failure the observer sees only this completion, and ListInvoiceObserver.onComplete
        // does nothing, so the view hears of the failure once.
        emitter.onComplete();
    }
}

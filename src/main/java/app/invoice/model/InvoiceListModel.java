/*
 * Fetches the invoice history and reports it to a ResultCallback. queryInvoices posts the request
 * as JSON, parses a list response, and emits the list only when the code is "00000". The observer
 * then hands that list to onSuccess. For any other code, onFailure is posted with the server
 * message instead. An exception from the post or the parse reaches onError, which reports a fixed
 * message and logs the exception.
 */
package app.invoice.model;

import android.content.Context;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.invoice.entity.InvoiceRequestEntity;
import com.pritatia.iafc.invoice.entity.InvoiceResponseEntity;

import app.executor.SchedulerTransformers;
import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.util.GsonUtil;
import app.infosec.util.LogUtil;
import app.infosec.util.SecureHttpClient;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 历史发票相关
 */
@SuppressWarnings("all")
public class InvoiceListModel {

    public void queryInvoices(final Context context, final InvoiceRequestEntity requestEntity, final ResultCallback<List<InvoiceResponseEntity>> callback) {
        Observable.create(new ObservableOnSubscribe<List<InvoiceResponseEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<InvoiceResponseEntity>> emitter) throws Exception {
                // This blocking post and parse run inside subscribe on the thread chosen by the
                // transformer; anything they throw is routed by RxJava to onError below.
                String rawData = SecureHttpClient.postJson(context, "/zhdt/IafcInvoiceSystem/queryInvoice", GsonUtil.toJson(requestEntity));
                BaseResponseList<InvoiceResponseEntity> baseResponse = GsonUtil.parseBaseResponseList(rawData, InvoiceResponseEntity.class);
                if ("00000".equals(baseResponse.getRtCode())) {
                    emitter.onNext(baseResponse.getRtListData());
                } else {
                    // Not through the observer, so it is posted to the main thread; nothing is
                    // emitted for this response.
                    final String message = baseResponse.getRtMessage();
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(message);
                        }
                    });
                }
                // Completion is signalled on both branches, so the stream ends even when nothing
                // was emitted; the observer's onComplete does no work.
                emitter.onComplete();
            }
        }).compose(SchedulerTransformers.<List<InvoiceResponseEntity>>subscribeOnPoolTransformer()).subscribe(new DisposableObserver<List<InvoiceResponseEntity>>() {
            @Override
            public void onNext(List<InvoiceResponseEntity> responseList) {
                callback.onSuccess(responseList);
            }

            @Override
            public void onError(Throwable e) {
                // The user sees only this fixed text; the exception itself goes to the log, not to
                // the callback.
                callback.onFailure("获取发票列表失败");
                LogUtil.log("ListModel", "查询发票失败--->", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}

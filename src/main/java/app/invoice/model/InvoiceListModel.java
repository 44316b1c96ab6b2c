package app.invoice.model;

import android.content.Context;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.invoice.entity.InvoiceRequestEntity;
import com.pritatia.iafc.invoice.entity.InvoiceResponseEntity;

import app.executor.SchedulerTransformers;
import app.infosec.mvp.ResultCallback;
import app.infosec.util.JsonUtils;
import app.infosec.util.LogUtil;
import app.infosec.util.SecureHttpClient;

import f.a.h0.b_2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * 历史发票相关
 */
@SuppressWarnings("all")
public class InvoiceListModel {

    /**
     * On success the list reaches onSuccess; on any other code onFail gets rtMessage and onSuccess
     * is not called.
     */
    public void queryInvoices(final Context context, final InvoiceRequestEntity requestEntity, final ResultCallback<List<InvoiceResponseEntity>> callback) {
        Observable.create(new ObservableOnSubscribe<List<InvoiceResponseEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<InvoiceResponseEntity>> emitter) throws Exception {
                String rawData = SecureHttpClient.postJson(context, "/zhdt/IafcInvoiceSystem/queryInvoice", JsonUtils.toJson(requestEntity));
                BaseResponseList<InvoiceResponseEntity> baseResponse = JsonUtils.parseBaseResponseList(rawData, InvoiceResponseEntity.class);
                if ("00000".equals(baseResponse.getRtCode())) {
                    emitter.onNext(baseResponse.getRtListData());
                } else {
                    // Called directly inside subscribe, not through the observer; nothing is
                    // emitted for this response.
                    callback.onFail(baseResponse.getRtMessage());
                }
            }
        }).compose(SchedulerTransformers.<List<InvoiceResponseEntity>>subscribeOnPoolTransformer()).subscribe(new b_2<List<InvoiceResponseEntity>>() {
            @Override
            public void onNext(List<InvoiceResponseEntity> responseList) {
                callback.onSuccess(responseList);
            }

            @Override
            public void onError(Throwable e) {
                // Exceptions from the request or parsing arrive here; the callback gets a fixed
                // message.
                callback.onFail("获取发票列表失败");
                LogUtil.log("ListModel", "查询发票失败--->", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}

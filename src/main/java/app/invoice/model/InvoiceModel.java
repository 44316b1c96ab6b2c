/*
 * Offers two invoicing calls, each running blocking network and Gson work inside an Observable's
 * subscribe on the pool transformer and mapping the result onto a ResultCallback. queryOrders
 * posts JSON and judges the response code itself: four codes yield "needLogin", "00000" yields the
 * order list, and any other code yields the server message. applyInvoice posts a URL-encoded form
 * and passes the whole parsed response to onSuccess whatever its code, so the caller must check
 * it. In both calls, exceptions from the post or the parse reach onError, which reports a fixed
 * message and logs the cause.
 */
package app.invoice.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceRequestEntity;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceResponseEntity;
import com.pritatia.iafc.invoice.entity.InvoiceOrderRequestEntity;
import com.pritatia.iafc.invoice.entity.InvoiceOrderResponseEntity;

import app.executor.SchedulerTransformers;
import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.util.GsonUtil;
import app.infosec.util.LogUtil;
import app.infosec.util.SecureHttpClient;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.URLEncoder;
import java.util.List;

/**
 * 和开票有关的数据接口
 */
@SuppressWarnings("all")
public class InvoiceModel {

    /**
     * 查询开票账单
     */
    public void queryOrders(final Context context, final InvoiceOrderRequestEntity requestEntity, final ResultCallback<List<InvoiceOrderResponseEntity>> callback) {
        Observable.create(new ObservableOnSubscribe<BaseResponseList<InvoiceOrderResponseEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseResponseList<InvoiceOrderResponseEntity>> emitter) throws Exception {
                String rawData = SecureHttpClient.postJson(context, "/zhdt/IafcInvoiceSystem/qrAction_orderQuery", GsonUtil.toJson(requestEntity));
                // The TypeToken keeps the generic element type, so Gson builds
                // InvoiceOrderResponseEntity objects rather than generic maps inside the list.
                BaseResponseList<InvoiceOrderResponseEntity> tempBase = GsonUtil.fromJsonType(rawData, new TypeToken<BaseResponseList<InvoiceOrderResponseEntity>>() {
                }.getType());
                emitter.onNext(tempBase);
            }
        }).compose(SchedulerTransformers.<BaseResponseList<InvoiceOrderResponseEntity>>subscribeOnPoolTransformer()).subscribe(new DisposableObserver<BaseResponseList<InvoiceOrderResponseEntity>>() {
            @Override
            public void onNext(BaseResponseList<InvoiceOrderResponseEntity> baseResponse) {
                String err_code = baseResponse.getRtCode();
                // For these codes the callback gets "needLogin" only.
                switch (err_code) {
                    case "03101":
                    case "03102":
                    case "03103":
                    case "03104":
                        callback.onFailure("needLogin");
                        return;
                }
                // This is reached only for codes other than the four above. For example, "00000"
                // passes the list, "03102" has already returned "needLogin", and any other code
                // passes rtMessage.
                if ("00000".equals(baseResponse.getRtCode())) {
                    callback.onSuccess(baseResponse.getRtListData());
                } else {
                    callback.onFailure(baseResponse.getRtMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed post or parse thrown in subscribe lands here; the exception itself
                // reaches only the log.
                callback.onFailure("获取账单失败");
                LogUtil.log("InvoiceModel", "获取开票账单失败--->", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 申请发票
     */
    public void applyInvoice(final Context context, final ApplyInvoiceRequestEntity requestEntity, final ResultCallback<BaseResponse<ApplyInvoiceResponseEntity>> callback) {
        Observable.create(new ObservableOnSubscribe<BaseResponse<ApplyInvoiceResponseEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseResponse<ApplyInvoiceResponseEntity>> emitter) throws Exception {
                StringBuilder builder = new StringBuilder();
                // A null field is sent as the text "null"; each value is URL-encoded; these names and
                // this order form the body sent to postFormAlternate.
                builder.append("user_id=").append(URLEncoder.encode(String.valueOf(requestEntity.getUser_id()), "UTF-8"))
                        .append("&token=").append(URLEncoder.encode(String.valueOf(requestEntity.getToken()), "UTF-8"))
                        .append("&invoice_amount=").append(URLEncoder.encode(String.valueOf(requestEntity.getInvoice_amount()), "UTF-8"))
                        .append("&order_type=").append(URLEncoder.encode(String.valueOf(requestEntity.getOrder_type()), "UTF-8"))
                        .append("&order_data=").append(URLEncoder.encode(String.valueOf(requestEntity.getOrder_data()), "UTF-8"));
                // URLEncoder turns a space into "+" and "&" into "%26", so an order_data of "a
                // b&c" is sent as "a+b%26c" and cannot break the field boundaries.
                String rawData = SecureHttpClient.postFormAlternate(context, "/zhdt/IafcInvoiceSystem/qrAction_applyInvoice", builder.toString());
                BaseResponse<ApplyInvoiceResponseEntity> response = GsonUtil.fromJsonType(rawData, new TypeToken<BaseResponse<ApplyInvoiceResponseEntity>>() {
                }.getType());
                emitter.onNext(response);
            }
        }).compose(SchedulerTransformers.<BaseResponse<ApplyInvoiceResponseEntity>>subscribeOnPoolTransformer()).subscribe(new DisposableObserver<BaseResponse<ApplyInvoiceResponseEntity>>() {
            @Override
            public void onNext(BaseResponse<ApplyInvoiceResponseEntity> baseResponse) {
                // A failing server code still arrives here, because onSuccess only means a
                // response was received and parsed.
                callback.onSuccess(baseResponse);
            }

            @Override
            public void onError(Throwable e) {
                // Only network or parsing exceptions get here, reported with a fixed message.
                callback.onFailure("开票失败");
                LogUtil.log("InvoiceModel", "获取开票参数失败--->", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}

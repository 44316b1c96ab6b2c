/*
 * Fetches one page of a user's trip records and hands the result to a ResultCallback. The request
 * is posted as a form built from the request entity, and the reply is parsed into a
 * BaseResponseList of trip entries. The work runs inside an RxJava Observable composed with the
 * pool scheduler transformer. A 00000 reply reaches the callback's onSuccess as a list. Any other
 * code, and any exception thrown while posting or parsing, ends in onFailure.
 */
package app.station.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.TripBillRequestEntity;
import com.pritatia.iafc.ticket.entity.TripBillResponseEntity;

import app.infosec.util.AppUtils;
import com.pritatia.iafc.commonx.util.FileCache;
import com.pritatia.iafc.commonx.util.GsonUtil;
import app.infosec.util.LogUtil;
import app.infosec.util.Md5Util;
import app.infosec.util.NetworkUtil;
import app.infosec.util.SecureHttpClient;
import com.pritatia.iafc.commonx.callback.ResultCallback;
import app.executor.SchedulerTransformers;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程查询
 */
public class TripBillModel {
    /**
     * requestEntity supplies user_id, token, page_size and current_page, and callback receives
     * either the parsed list or a failure message.
     */
    public void queryTripBills(Context context, TripBillRequestEntity requestEntity,
                               final ResultCallback<List<TripBillResponseEntity>> callback) {
        Observable.create(new ObservableOnSubscribe<List<TripBillResponseEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TripBillResponseEntity>> emitter) throws Exception {
                String tripBillCache = FileCache.getInstance(context).getAsString(Md5Util.md5Device("trip_bill_cache"));
                if (tripBillCache != null && !tripBillCache.equals("null")) {
                    BaseResponseList<TripBillResponseEntity> responseList = GsonUtil.fromJsonType(tripBillCache,
                            new TypeToken<BaseResponseList<TripBillResponseEntity>>() {}.getType());
                    if (responseList!= null && responseList.getRtListData() != null) {
                        emitter.onNext(responseList.getRtListData());
                    } else {
                        emitter.onNext(new ArrayList<TripBillResponseEntity>());
                    }
                }
                if (NetworkUtil.isNetworkAvailable(AppUtils.getContext())) {
                    emitter.onComplete();
                }
            }
        });
        Observable.create(new ObservableOnSubscribe<List<TripBillResponseEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TripBillResponseEntity>> emitter) throws Exception {
                // Values are joined as they are, with no encoding step here. For example,
                // user_id=42, token=abc, page_size=10 and current_page=1 give
                // "user_id=42&token=abc&page_size=10&current_page=1".
                String params =
                        "user_id=" + requestEntity.getUser_id()
                                + "&" + "token=" + requestEntity.getToken()
                                + "&" + "page_size=" + requestEntity.getPage_size()
                                + "&" + "current_page=" + requestEntity.getCurrent_page();
                // The path is relative to the client's base address. An exception thrown by this
                // call skips the rest of subscribe and reaches onError.
                String ticketStr = SecureHttpClient.postFormBackup(context,
                        "/IAFC_Metro_App_QRCode/metroAppQrAction_queryMetroQrTradeList", params);
                // The TypeToken keeps the generic element type for Gson. A null response or a null
                // rtCode makes the switch below throw NullPointerException, which also ends in
                // onError.
                BaseResponseList<TripBillResponseEntity> response = GsonUtil.fromJsonType(ticketStr,
                        new TypeToken<BaseResponseList<TripBillResponseEntity>>() {
                        }.getType());
                // 03101~03104：需重新登录；00000：查询成功
                switch (response.getRtCode()) {
                    // These four codes send "needLogin", which the presenters in this document
                    // turn into a jump to the login screen.
                    case "03101":
                    case "03102":
                    case "03103":
                    case "03104":
                        callback.onFailure("needLogin");
                        break;
                }
                // Only 00000 pushes a list to onNext; every other code goes to the onFailure
                // branch below.
                if ("00000".equals(response.getRtCode())) {
                    emitter.onNext(response.getRtListData() != null ? response.getRtListData() : new ArrayList<TripBillResponseEntity>());
                } else {
                    callback.onFailure("获取失败");
                }
                // onComplete follows in both branches, so the stream ends after at most one
                // onNext.
                emitter.onComplete();
            }
        })
                .compose(SchedulerTransformers.<List<TripBillResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new DisposableObserver<List<TripBillResponseEntity>>() {
                    @Override
                    public void onNext(List<TripBillResponseEntity> responseList) {
                        // A 00000 response without list data arrives here as an empty list.
                        callback.onSuccess(responseList);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Request and parse exceptions end here; they are logged and reported
                        // to callback as a generic failure.
                        LogUtil.log("TripBillModel", "行程查询失败--->", throwable);
                        callback.onFailure("获取失败");
                    }

                    @Override
                    public void onComplete() {}
                });
    }
}

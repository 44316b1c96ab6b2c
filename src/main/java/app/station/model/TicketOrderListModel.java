/*
 * Loads a page of ticket orders and turns each response into day header rows followed by their
 * order rows, with each header counting its orders. For page "1", a cached copy of the last
 * first-page response is emitted before the network request. Every first-page response with list
 * data is written back to that cache. Header tracking is local to each response, so the cached
 * list and the fresh list are grouped separately and both reach the callback.
 */
package app.station.model;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.TicketOrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListSectionResponseEntity;

import com.google.gson.reflect.TypeToken;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.pritatia.iafc.commonx.callback.ResultCallback;
import app.station.api.ApiManager;

import app.executor.SchedulerTransformers;
import app.infosec.util.AppUtils;
import com.pritatia.iafc.commonx.util.FileCache;
import com.pritatia.iafc.commonx.util.GsonUtil;
import app.infosec.util.LogUtil;
import app.infosec.util.Md5Util;
import app.infosec.util.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 购票订单model
 */
public class TicketOrderListModel {

    /**
     * 获取购票订单列表
     */
    public void queryTicketOrderList(final TicketOrderListRequestEntity entity, LifecycleTransformer<BaseResponseList<TicketOrderListResponseEntity>> transformer, final ResultCallback<List<TicketOrderListSectionResponseEntity>> callback) {
        // concat subscribes to the API request only after the cache source completes. Page "1"
        // without network and with a cached list never completes, so only the cached list is
        // delivered and the request is never sent; without a cached list it ends in onError.
        Observable.concat(
                Observable.create(new ObservableOnSubscribe<BaseResponseList<TicketOrderListResponseEntity>>() {
                    @Override
                    public void subscribe(ObservableEmitter<BaseResponseList<TicketOrderListResponseEntity>> emitter) throws Exception {
                        // 确保是第一页
                        if (entity.getCurrent_page().equals("1")) {
                            // The cache key is Md5Util.md5Device of a fixed name, the same key the
                            // map stage writes under.
                            FileCache cManager = FileCache.getInstance(AppUtils.getContext());
                            String ticketOrderListCacheResult = cManager.getAsString(Md5Util.md5Device("ticket_order_list"));
                            // The stored text "null" is treated the same as no entry.
                            if (ticketOrderListCacheResult != null && !ticketOrderListCacheResult.equals("null")) {
                                emitter.onNext(GsonUtil.<BaseResponseList<TicketOrderListResponseEntity>>fromJsonType(ticketOrderListCacheResult, new TypeToken<BaseResponseList<TicketOrderListResponseEntity>>() {
                                }.getType()));

                            }
                            // 网络可用时继续请求接口
                            if (NetworkUtil.isNetworkAvailable(AppUtils.getContext())) {
                                // Completing here is what lets concat subscribe to the API
                                // request; the cached list, if any, has already been emitted.
                                emitter.onComplete();
                            } else if (ticketOrderListCacheResult == null || ticketOrderListCacheResult.equals("null")) {
                                emitter.onError(new Exception("network unavailable"));
                            }
                        } else {
                            // Later pages skip the cache and go straight to the request.
                            emitter.onComplete();
                        }
                    }
                }),
                ApiManager.getInstance().getTicketOrderList(entity)
        )

                .compose(transformer)
                .map(new Function<BaseResponseList<TicketOrderListResponseEntity>, List<TicketOrderListSectionResponseEntity>>() {
                    @Override
                    public List<TicketOrderListSectionResponseEntity> apply(BaseResponseList<TicketOrderListResponseEntity> listBaseResponse) throws Exception {
                        // 确保当前页是第一页
                        // 确保获得的数据是有效的
                        if (entity.getCurrent_page().equals("1") && listBaseResponse != null && listBaseResponse.getRtListData() != null) {
                            // This runs for the cached emission too, rewriting the same data. It
                            // also comes before the rtCode check, so a first-page response with
                            // list data replaces the cache whatever its code.
                            FileCache cacheManager = FileCache.getInstance(AppUtils.getContext());
                            cacheManager.put(Md5Util.md5Device("ticket_order_list"), GsonUtil.toJson(listBaseResponse));
                        }

                        // Three outcomes: "00001" builds the grouped list and "00000" gives an
                        // empty list. Any other code returns null, which RxJava's map rejects with
                        // a NullPointerException, so the query ends in onFailure.
                        switch (listBaseResponse.getRtCode()) {
                            case "00001":
                                List<TicketOrderListSectionResponseEntity> list = new ArrayList<>();
                                // Local to this call, so each emission (cached, then fresh) starts
                                // its headers afresh.
                                List<String> countedDates = new ArrayList<>();
                                List<TicketOrderListResponseEntity> listOrder = listBaseResponse.getRtListData();
                                if (listOrder == null) {
                                    return new ArrayList<>();
                                } else {
                                    TicketOrderListSectionResponseEntity section = null;
                                    for (int i = 0; i < listOrder.size(); i++) {
                                        TicketOrderListResponseEntity entity = listOrder.get(i);
                                        // The day key is the first ten characters of createtime; a
                                        // shorter value throws and fails the query.
                                        String currentDate = entity.getCreatetime().substring(0, 10);
                                        if (!countedDates.contains(currentDate)) {
                                            section = new TicketOrderListSectionResponseEntity(true, currentDate);
                                            countedDates.add(currentDate);
                                            list.add(section);
                                        }
                                        list.add(new TicketOrderListSectionResponseEntity(entity));
                                        // Counts go to the last header made; for orders on days A,
                                        // A, B, header A gets 2 and header B gets 1.
                                        if (section != null) {
                                            section.ticketCount++;
                                        }
                                    }
                                    return list;
                                }
                            case "00000":
                                return new ArrayList<>();
                        }
                        return null;
                    }
                })
                .compose(SchedulerTransformers.<List<TicketOrderListSectionResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new DisposableObserver<List<TicketOrderListSectionResponseEntity>>() {
                    @Override
                    public void onNext(List<TicketOrderListSectionResponseEntity> list) {
                        // On page "1" with both network and a cache this runs twice, first with
                        // the cached list and then with the fresh one, so the callback gets two
                        // successes in that order.
                        if (list != null) {
                            callback.onSuccess(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers the offline case with no cache, request and parse failures, and
                        // any rtCode other than "00001" or "00000".
                        callback.onFailure("查询失败,请稍后再试!");
                        LogUtil.log("TicketOrderModel", "购票订单查询失败--->", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

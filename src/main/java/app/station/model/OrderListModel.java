/*
 * Fetches a user's Shanghai metro orders by form POST, parses the JSON reply and flattens it into
 * a list of day header rows, each followed by that day's order rows, with per-channel counts kept
 * on the headers; it also fetches order statistics. The dates, dateForms and section fields
 * outlive a call, so successive pages append to one grouping: a day or month already headed on an
 * earlier page gets no new header. Call clear before querying again from the start, or days
 * already seen come back without headers. Each query subscribes at once and reports only through
 * its ResultCallback.
 */
package app.station.model;

import android.content.Context;
import android.text.TextUtils;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.OrderFormRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderFormResponseEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseSectionEntity;

import com.google.gson.reflect.TypeToken;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.pritatia.iafc.commonx.callback.ResultCallback;

import app.executor.SchedulerTransformers;
import app.infosec.util.DateUtil;
import com.pritatia.iafc.commonx.util.GsonUtil;
import app.infosec.util.SecureHttpClient;
import app.infosec.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class OrderListModel {


    /**
     * Year-month labels already attached to some header; a label goes only on the first header of
     * its month across all calls since the last clear.
     */
    public List<String> dateForms = new ArrayList<>();

    /**
     * Day strings (the first ten characters of a timestamp) that already have a header row; kept
     * across calls so a day split over two pages is headed once.
     */
    public List<String> dates = new ArrayList<>();

    /**
     * Most recently created header; each order's counts are added here, including orders on a
     * later page whose day was headed earlier.
     */
    public ShanghaiOrderListResponseSectionEntity section;


    /**
     * 清空数据
     */
    public void clear() {
        // section is left as is: with dates empty, the first order of the next query always
        // creates a fresh header before any count is added.
        dateForms.clear();
        dates.clear();
    }

    /**
     * 获取上海订单列表数据
     */
    public void queryShanghaiOrderList(Context context, ShanghaiOrderListRequestEntity entity, LifecycleTransformer<BaseResponseList<ShanghaiOrderListResponseEntity>> transformer, ResultCallback<List<ShanghaiOrderListResponseSectionEntity>> callback) {
        Observable.create(new ObservableOnSubscribe<BaseResponseList<ShanghaiOrderListResponseEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseResponseList<ShanghaiOrderListResponseEntity>> emitter) throws Exception {
                // fetchSize carries the entity's page size and pageSize its current page; values
                // are joined exactly as the getters return them.
                String params = "user_id=" + entity.getUser_id() +
                        "&token=" + entity.getToken() +
                        "&fetchSize=" + entity.getPage_size() +
                        "&pageSize=" + entity.getCurrent_page() +
                        "&city_no=" + entity.getCity_no() +
                        "&city_sub_no=" + entity.getCity_sub_no() +
                        "&channel_type=" + entity.getChannel_type() +
                        "&flowId=" + entity.getFlowId();
                // Blocking network call; Observable.create routes any exception thrown here or by
                // the parse below to onError, which ends in the failure callback.
                String result = SecureHttpClient.postForm(context, "/zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_gainCityUserOrder", params);
                LogUtil.log("xdqShanghaiOrderListModel", "result: " + result);
                // The TypeToken hands the parser the full generic type, element type included.
                emitter.onNext(GsonUtil.<BaseResponseList<ShanghaiOrderListResponseEntity>>fromJsonType
                        (result, new TypeToken<BaseResponseList<ShanghaiOrderListResponseEntity>>() {
                        }.getType()));
            }
        })
                .compose(transformer)
                .compose(SchedulerTransformers.<BaseResponseList<ShanghaiOrderListResponseEntity>>observeOnPoolTransformer())
                .map(new Function<BaseResponseList<ShanghaiOrderListResponseEntity>, List<ShanghaiOrderListResponseSectionEntity>>() {
                    @Override
                    public List<ShanghaiOrderListResponseSectionEntity> apply(BaseResponseList<ShanghaiOrderListResponseEntity> listBaseResponse) throws Exception {
                        // Only "00000" is treated as success here; any other code falls through to
                        // an empty list, which reaches onSuccess rather than onFailure. A null
                        // rtCode makes the String switch throw, which ends in onError.
                        switch (listBaseResponse.getRtCode()) {
                            case "00000":
                                List<ShanghaiOrderListResponseSectionEntity> list = new ArrayList<>();
                                List<ShanghaiOrderListResponseEntity> listOrder = listBaseResponse.getRtListData();
                                // A success with no list data also yields an empty list.
                                if (listOrder == null) {
                                    return new ArrayList<>();
                                } else {
                                    String date = "";
                                    String dateForm = "";
                                    ShanghaiOrderListResponseEntity entity; // 数据
                                    // Example: orders on days A, A, B produce header A, order,
                                    // order, header B, order, with A's counts taken from the first
                                    // two orders.
                                    for (int i = 0; i < listOrder.size(); i++) {
                                        entity = listOrder.get(i);
                                        // 对账时间为空时使用订单创建时间
                                        if (TextUtils.isEmpty(entity.getGw_trans_time())) {
                                            // The day key is the first ten characters of the
                                            // timestamp; a shorter string throws and the whole
                                            // query fails.
                                            date = entity.getCreate_time().substring(0, 10);
                                            dateForm = DateUtil.getYearMonth(entity.getCreate_time());
                                        } else {
                                            date = entity.getGw_trans_time().substring(0, 10);
                                            dateForm = DateUtil.getYearMonth(entity.getGw_trans_time());
                                        }
                                        // 添加头数据
                                        if (!getDates().contains(date)) {
                                            // Reached only for the first order of a day not yet in
                                            // dates, and dates spans earlier calls too.
                                            section = new ShanghaiOrderListResponseSectionEntity(true, date);
                                            getDates().add(date);
                                            // The month label is set only when this is the first
                                            // day seen for that month, so a second day in the same
                                            // month gets a header without showForm.
                                            if (!getDateForms().contains(dateForm)) {
                                                section.mDateForm = dateForm;
                                                section.showForm = true;
                                                getDateForms().add(dateForm);
                                            }
                                            list.add(section);
                                        }

                                        // 添加内容数据
                                        list.add(new ShanghaiOrderListResponseSectionEntity(entity));

                                        // 添加统计数据
                                        if (section != null) {
                                            // Counts go to the last header made, which is this
                                            // order's own day only when orders arrive grouped by
                                            // day. "00" counts as ticket, "01" and "11" as NFC,
                                            // "02" and "12" as QR code. Other codes are listed but
                                            // counted nowhere, and a null code throws in the
                                            // switch.
                                            switch (entity.getPay_channel()) {
                                                case "00":
                                                    section.ticketCount++;
                                                    break;
                                                case "01":
                                                case "11":
                                                    section.nfcCount++;
                                                    break;
                                                case "02":
                                                case "12":
                                                    section.qrcodeCount++;
                                                    break;
                                            }
                                        }
                                    }
                                    return list;
                                }
                        }
                        return new ArrayList<>();
                    }
                })
                .compose(SchedulerTransformers.<List<ShanghaiOrderListResponseSectionEntity>>subscribeOnPoolTransformer())
                .subscribe(new DisposableObserver<List<ShanghaiOrderListResponseSectionEntity>>() {
                    @Override
                    public void onNext(List<ShanghaiOrderListResponseSectionEntity> list) {
                        // The map stage always returns a list, so non-success codes arrive here as
                        // an empty list and are reported as success.
                        if (list == null) {
                            callback.onFailure("获取列表失败！");
                        } else {
                            callback.onSuccess(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached for network, parse, substring or null-switch failures; the error
                        // is logged after the callback.
                        callback.onFailure("获取列表失败！");
                        LogUtil.log("OrderListModel", "获取订单异常--->", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取订单统计数据
     */
    public void queryOrderForm(Context context, OrderFormRequestEntity entity, LifecycleTransformer<BaseResponseList<OrderFormResponseEntity>> transformer, final ResultCallback<List<OrderFormResponseEntity>> callback) {
        Observable.create(new ObservableOnSubscribe<BaseResponseList<OrderFormResponseEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseResponseList<OrderFormResponseEntity>> emitter) throws Exception {
                // Only user_id and token are sent, through postFormBackup to a different endpoint
                // path than the order list.
                String params = "user_id=" + entity.getUser_id() + "&token=" + entity.getToken();
                String result = SecureHttpClient.postFormBackup(context, "/IAFC_Metro_App_QRCode/metroAppQrAction_queryMetroOrderStatistic", params);
                // If the parser returns null, getRtCode below throws and the stream ends in
                // onError.
                BaseResponseList<OrderFormResponseEntity> response = GsonUtil.fromJsonType(result, new TypeToken<BaseResponseList<OrderFormResponseEntity>>() {
                }.getType());
                // Any other rtCode ends the stream with an error, so onFailure is called.
                if ("00000".equals(response.getRtCode())) {
                    emitter.onNext(response);
                } else {
                    emitter.onError(new Exception("rtCode " + response.getRtCode()));
                }
            }
        }).compose(transformer)
                .compose(SchedulerTransformers.<BaseResponseList<OrderFormResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new DisposableObserver<BaseResponseList<OrderFormResponseEntity>>() {
                    @Override
                    public void onNext(BaseResponseList<OrderFormResponseEntity> list) {
                        // rtListData is passed on as is, so the callback can receive null when a
                        // success carries no list.
                        callback.onSuccess(list.getRtListData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The rtCode error raised above and any request or parse failure all end
                        // here with the same message.
                        callback.onFailure("获取统计失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Raw-typed accessors for the two fields; contains and add act on the shared lists themselves.
     */
    private List getDates() {
        return dates;
    }

    private List getDateForms() {
        return dateForms;
    }

}

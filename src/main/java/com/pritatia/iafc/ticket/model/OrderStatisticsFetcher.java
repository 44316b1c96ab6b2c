/*
 * Fetches order statistics when subscribed. It posts user_id and token as a form body to the
 * statistic action through InfosecHttpUtil, parses the reply via OrderStatisticsType, and passes
 * the result to OrderStatisticsObserver. It holds no callback of its own, so login codes are not
 * singled out and are treated like any other non-success code.
 */
package com.pritatia.iafc.ticket.model;

import android.content.Context;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.InfosecHttpUtil;
import com.pritatia.iafc.ticket.entity.OrderFormRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderFormResponseEntity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class OrderStatisticsFetcher implements ObservableOnSubscribe<BaseResponseList<OrderFormResponseEntity>> {
    final OrderListState state;
    final OrderFormRequestEntity request;
    final Context context;

    public OrderStatisticsFetcher(OrderListState state, OrderFormRequestEntity request, Context context) {
        this.state = state;
        this.request = request;
        this.context = context;
    }

    @Override
    public final void subscribe(ObservableEmitter<BaseResponseList<OrderFormResponseEntity>> emitter) throws Exception {
        String url = "/IAFC_Metro_App_QRCode/metroAppQrAction_queryMetroOrderStatistic";
        // Only these two values are sent, appended without encoding.
        String params = "user_id=" + request.getUser_id() + "&token=" + request.getToken();
        String response = InfosecHttpUtil.postFormBackup(context, url, params);
        // A request or parsing exception thrown in subscribe is routed by RxJava to onError, the
        // same path a non-success code takes below.
        BaseResponseList<OrderFormResponseEntity> list = GsonUtil.fromJsonType(response, new OrderStatisticsType(this).getType());
            // Only "00000" emits; any other code ends the stream with an error, so onFailure is called.
            if ("00000".equals(list.getRtCode())) {
                emitter.onNext(list);
            } else {
                emitter.onError(new Exception("rtCode " + list.getRtCode()));
            }
    }
}

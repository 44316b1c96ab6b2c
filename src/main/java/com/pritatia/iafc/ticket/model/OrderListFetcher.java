/*
 * Acts as the source of the order-list stream when it is subscribed. It builds a form body from
 * the request entity, posts it with InfosecHttpUtil, parses the reply through OrderListType into a
 * BaseResponseList, and emits it for OrderListMapper to turn into sections. Return codes 03101 to
 * 03104 also send "needLogin" to the callback before the list is emitted.
 */
package com.pritatia.iafc.ticket.model;

import android.content.Context;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.InfosecHttpUtil;
import com.pritatia.iafc.ticket.entity.OrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderListResponseEntity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class OrderListFetcher implements ObservableOnSubscribe<BaseResponseList<OrderListResponseEntity>> {
    final OrderListState state;
    final OrderListRequestEntity request;
    final Context context;
    final ResultCallback callback;

    public OrderListFetcher(OrderListState state, OrderListRequestEntity request, Context context, ResultCallback callback) {
        this.state = state;
        this.request = request;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void subscribe(ObservableEmitter<BaseResponseList<OrderListResponseEntity>> emitter) throws Exception {
        String url = "/IAFC_Metro_App_QRCode/metroAppQrAction_queryMetroOrderList";
        // Values are appended as the getters return them, without encoding, in the fixed order
        // gp_user_id, tele_no, user_id, token, page_size, current_page, category.
        String params = "gp_user_id=" +request.getGp_user_id()+ "&tele_no=" +request.getTele_no()+ "&user_id=" +request.getUser_id()
                + "&token=" +request.getToken()+ "&page_size=" +request.getPage_size()+ "&current_page=" +request.getCurrent_page()
                + "&category=" +request.getCategory();
        String response = InfosecHttpUtil.postFormBackup(context, url, params);
        BaseResponseList<OrderListResponseEntity> list = GsonUtil.fromJsonType(response, new OrderListType(this).getType());
        // Only the four login codes act here, and every code, including these, still reaches
        // emitter.onNext, so success and empty handling is left to the mapper.
        switch (list.getRtCode()) {
            case "03101":
            case "03102":
            case "03103":
            case "03104":
                callback.onFailure("needLogin");
                break;
        }
        emitter.onNext(list);
    }
}

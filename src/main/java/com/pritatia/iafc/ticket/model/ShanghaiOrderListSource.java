/*
 * Posts the user's paging, city and channel parameters to the city user order endpoint and logs
 * the raw reply. It then parses the reply into a BaseResponseList of order entities and emits it
 * without checking rtCode.
 */
package com.pritatia.iafc.ticket.model;

import android.content.Context;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.InfosecHttpUtil;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseEntity;

public final class ShanghaiOrderListSource
        implements io.reactivex.ObservableOnSubscribe<BaseResponseList<ShanghaiOrderListResponseEntity>> {

    final ShanghaiOrderListState state;
    final ShanghaiOrderListRequestEntity request;
    final Context context;

    public ShanghaiOrderListSource(ShanghaiOrderListState state, ShanghaiOrderListRequestEntity request, Context context) {
        this.state = state;
        this.request = request;
        this.context = context;
    }

    public final void subscribe(io.reactivex.ObservableEmitter<BaseResponseList<ShanghaiOrderListResponseEntity>> emitter) throws Exception {
        // fetchSize is filled from getPage_size and pageSize from getCurrent_page, as the server
        // parameter names are paired here.
        String formBody = "user_id=" + request.getUser_id() +
                "&token=" + request.getToken() +
                "&fetchSize=" + request.getPage_size() +
                "&pageSize=" + request.getCurrent_page() +
                "&city_no=" + request.getCity_no() +
                "&city_sub_no=" + request.getCity_sub_no() +
                "&channel_type=" + request.getChannel_type() +
                "&flowId=" + request.getFlowId();
        // Uses postFormSecondary, a different InfosecHttpUtil call from the order form request,
        // and runs on the subscribing thread.
        String result = InfosecHttpUtil.postFormSecondary(context, "/zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_gainCityUserOrder", formBody);
        LogUtil2.info("devShanghaiOrderListModel", "result: " + result);
        ShanghaiOrderListTypeToken orderListTypeToken = new ShanghaiOrderListTypeToken(this);
        // ShanghaiOrderListMapper, which takes this response type, is where a code other than
        // "00000" becomes an empty list.
        BaseResponseList br = (BaseResponseList) GsonUtil.fromJsonType(result, orderListTypeToken.getType());
        // Emits one item per subscription.
        emitter.onNext(br);
    }
}

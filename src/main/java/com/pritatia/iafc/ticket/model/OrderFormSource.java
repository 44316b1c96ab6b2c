/*
 * Posts the user id and token as a form body to the order statistic endpoint. It then parses the
 * reply into a BaseResponseList of order form entities and emits it.
 */
package com.pritatia.iafc.ticket.model;

import android.content.Context;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.InfosecHttpUtil;
import com.pritatia.iafc.ticket.entity.OrderFormRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderFormResponseEntity;

public final class OrderFormSource
        implements io.reactivex.ObservableOnSubscribe<BaseResponseList<OrderFormResponseEntity>> {

    final ShanghaiOrderListState state;
    final OrderFormRequestEntity request;
    final Context context;

    public OrderFormSource(ShanghaiOrderListState state, OrderFormRequestEntity request, Context context) {
        this.state = state;
        this.request = request;
        this.context = context;
    }

    /**
     * Produces at most one item, or one error, per subscription.
     */
    public final void subscribe(io.reactivex.ObservableEmitter<BaseResponseList<OrderFormResponseEntity>> emitter) throws Exception {
        String formBody = "user_id=" + request.getUser_id() + "&token=" + request.getToken();
        // The post returns its result directly, so it runs on whichever thread the caller
        // subscribes on.
        String result = InfosecHttpUtil.postFormBackup(context, "/IAFC_Metro_App_QRCode/metroAppQrAction_queryMetroOrderStatistic", formBody);
        // Gson needs the TypeToken subclass to keep the generic type
        // BaseResponseList<OrderFormResponseEntity>, which a plain class literal would erase.
        OrderFormTypeToken formTypeToken = new OrderFormTypeToken(this);
        BaseResponseList orderFormResponseEntities = (BaseResponseList) GsonUtil.fromJsonType(result, formTypeToken.getType());
        // Emits only on "00000". Any other code ends the stream with an error, so onFailure is called.
        if ("00000".equals(orderFormResponseEntities.getRtCode())) {
            emitter.onNext(orderFormResponseEntities);
        } else {
            emitter.onError(new Exception("rtCode " + orderFormResponseEntities.getRtCode()));
        }
    }
}

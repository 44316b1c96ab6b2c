/*
 * Fetches one page of trip bills over HTTP when subscribed. It posts the request fields as a form
 * to the trade-list path through InfosecHttpUtil.postFormBackup and parses the reply with
 * TripBillTypeToken. Login-required codes and other failures go to the callback, and the list is
 * emitted only for rtCode "00000". After a parsed reply it completes in every case, so a failure
 * reply ends the stream normally instead of through onError.
 */
package com.pritatia.iafc.ticket.model;

import android.content.Context;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.InfosecHttpUtil;
import com.pritatia.iafc.ticket.entity.TripBillRequestEntity;
import com.pritatia.iafc.ticket.entity.TripBillResponseEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class TripBillNetworkSource implements ObservableOnSubscribe<List<TripBillResponseEntity>> {

    @SuppressWarnings("unused")
    private final TripBillModel tripBillModel;
    private final TripBillRequestEntity requestEntity;
    private final Context context;
    private final ResultCallback callback;

    public TripBillNetworkSource(TripBillModel tripBillModel, TripBillRequestEntity requestEntity, Context context, ResultCallback callback) {
        this.tripBillModel = tripBillModel;
        this.requestEntity = requestEntity;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void subscribe(ObservableEmitter<List<TripBillResponseEntity>> e) throws Exception {
        // Builds the form body, e.g. "user_id=u&token=t&page_size=10&current_page=1".
        String param = "user_id=" + requestEntity.getUser_id() + "&" + "token=" + requestEntity.getToken() + "&"
                + "page_size=" + requestEntity.getPage_size() + "&"
                + "current_page=" + requestEntity.getCurrent_page();
        // postFormBackup returns the reply body as a String, so the request finishes on the
        // subscribing thread before parsing starts.
        String postFormBackupResult = InfosecHttpUtil.postFormBackup(context, "/IAFC_Metro_App_QRCode/metroAppQrAction_queryMetroQrTradeList", param);
        BaseResponseList<TripBillResponseEntity> baseResponseList = (BaseResponseList<TripBillResponseEntity>) GsonUtil.fromJsonType(postFormBackupResult, new TripBillTypeToken(this).getType());
        // Codes "03101" to "03104" report "needLogin". After the break, execution still reaches
        // the check below. Because these codes are not "00000", the callback then also receives
        // the generic failure text.
        switch (baseResponseList.getRtCode()) {
            case "03101":
            case "03102":
            case "03103":
            case "03104":
                callback.onFailure("needLogin");
                break;
        }
        if ("00000".equals(baseResponseList.getRtCode())) {
            // A null rtListData becomes an empty list, because RxJava 2 rejects null items passed
            // to onNext.
            e.onNext(baseResponseList.getRtListData() != null ? baseResponseList.getRtListData() : new ArrayList<TripBillResponseEntity>());
        } else {
            callback.onFailure("获取失败");
        }
        e.onComplete();
    }
}

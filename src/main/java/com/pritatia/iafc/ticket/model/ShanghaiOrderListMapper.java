/*
 * Turns one page of order responses into a flat list of date headers and order items, counting
 * orders per payment channel on each header. Header and form decisions use the shared
 * ShanghaiOrderListState, so they carry across pages.
 */
package com.pritatia.iafc.ticket.model;

import android.text.TextUtils;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import app.infosec.util.DateUtil;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseSectionEntity;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class ShanghaiOrderListMapper
        implements Function {

    final ShanghaiOrderListState state;

    public ShanghaiOrderListMapper(ShanghaiOrderListState state) {
        this.state = state;
    }

    public final Object apply(Object obj) throws Exception {
        BaseResponseList baseResponse = (BaseResponseList<ShanghaiOrderListResponseEntity>) obj;
        List<ShanghaiOrderListResponseSectionEntity> shanghaiOrderList = new ArrayList<>();
        // Any rtCode other than "00000", or a null data list, yields an empty list rather than an
        // error.
        switch (baseResponse.getRtCode()) {
            case "00000":
                List orders = (List<ShanghaiOrderListResponseEntity>) baseResponse.getRtListData();
                if (orders == null) {
                    shanghaiOrderList = new ArrayList<>();
                    break;
                }
                for (int i = 0; i < orders.size(); i++) {
                    ShanghaiOrderListResponseEntity entity = (ShanghaiOrderListResponseEntity) orders.get(i);
                    String month;
                    String day;
                    // gw_trans_time is used whenever it is non-empty; otherwise create_time is
                    // used.
                    if (TextUtils.isEmpty(entity.getGw_trans_time())) {
                        // The time string needs at least ten characters. month keys headers by
                        // those characters, and day keys the form flag by DateUtil.getYearMonth.
                        month = entity.getCreate_time().substring(0, 10);
                        day = DateUtil.getYearMonth(entity.getCreate_time());
                    } else {
                        month = entity.getGw_trans_time().substring(0, 10);
                        day = DateUtil.getYearMonth(entity.getGw_trans_time());
                    }
                    // A header is added only for a month key this state has never seen. Orders A
                    // and B sharing a key, followed by C with a new one, give header, A, B,
                    // header, C.
                    if (!state.seenDates.contains(month)) {
                        ShanghaiOrderListResponseSectionEntity form = new ShanghaiOrderListResponseSectionEntity(true, month);
                        state.currentSection = form;
                        state.seenDates.add(month);
                        // Only the first header for each getYearMonth value gets showForm and
                        // mDateForm, so later headers with that value show no form.
                        if (!state.dateForms.contains(day)) {
                            form.mDateForm = day;
                            form.showForm = true;
                            state.dateForms.add(day);
                        }
                        shanghaiOrderList.add(form);
                    }
                    ShanghaiOrderListResponseSectionEntity responseSectionEntity = new ShanghaiOrderListResponseSectionEntity(entity);
                    shanghaiOrderList.add(responseSectionEntity);
                    // currentSection survives between calls, so orders on a later page whose key
                    // was already seen are counted on the header built for an earlier page.
                    if (state.currentSection != null) {
                        // Pay channel values outside the listed codes change no counter.
                        switch (entity.getPay_channel()) {
                            case "00":
                                state.currentSection.ticketCount += 1;
                                break;
                            case "11":
                            case "01":
                                state.currentSection.nfcCount += 1;
                                break;
                            case "02":
                            case "12":
                                state.currentSection.qrcodeCount += 1;
                                break;
                        }
                    }
                }
                break;
            default:
                shanghaiOrderList = new ArrayList<>();
                break;
        }
        return shanghaiOrderList;
    }
}

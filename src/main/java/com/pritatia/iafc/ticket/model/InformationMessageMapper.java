/*
 * Converts a BaseResponseList of InformationResponseEntity into MessageEntity wrappers built with
 * the value 1. PushMessageMapper is its counterpart and wraps push messages with the value 2.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.InformationResponseEntity;
import com.pritatia.iafc.ticket.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public final class InformationMessageMapper implements Function<Object, List<MessageEntity>> {

    @SuppressWarnings("unused")
    private final TicketConstants messageModel;

    public InformationMessageMapper(TicketConstants informationModel) {
        this.messageModel = informationModel;
    }

    @Override
    public final List<MessageEntity> apply(Object o) throws Exception {

        // The cast is unchecked and the element type is not verified at runtime, so a wrong
        // payload fails only when an element is read in the loop.
        BaseResponseList<InformationResponseEntity> listBaseResponseList = (BaseResponseList<InformationResponseEntity>) o;

        List<InformationResponseEntity> rtListData = listBaseResponseList.getRtListData();
        List<MessageEntity> informationEntities = new ArrayList<>();
        // A null rtListData yields an empty list rather than null, so this step always returns a
        // list.
        if (rtListData != null) {
            for (InformationResponseEntity ire : rtListData) {
                MessageEntity informationEntity = new MessageEntity(1);
                informationEntity.setInformationResponseEntity(ire);
                informationEntities.add(informationEntity);
            }
        }
        return informationEntities;
    }
}

/*
 * Wraps each PushMessageResponseEntity in a MessageEntity built with the value 2, keeping the
 * input order. It is the push-message counterpart of InformationMessageMapper's wrappers built
 * with 1.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.ticket.entity.MessageEntity;
import com.pritatia.iafc.ticket.entity.PushMessageResponseEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public final class PushMessageMapper implements Function<List<PushMessageResponseEntity>, List<MessageEntity>> {
    @SuppressWarnings("unused")
    private final TicketConstants messageModel;

    public PushMessageMapper(TicketConstants messageModel) {
        this.messageModel = messageModel;
    }

    @Override
    public final List<MessageEntity> apply(List<PushMessageResponseEntity> pushMessageResponseEntities) throws Exception {
        List<MessageEntity> messageEntities = new ArrayList<>();
        // There is no null check here, unlike InformationMessageMapper. A null input list throws
        // NullPointerException, which RxJava's map turns into onError. An empty input gives an
        // empty list.
        for (PushMessageResponseEntity pre : pushMessageResponseEntities) {
            MessageEntity messageEntity = new MessageEntity(2);
            messageEntity.setPushMessageResponseEntity(pre);
            messageEntities.add(messageEntity);
        }
        return messageEntities;
    }
}

/*
 * Captures BaseResponseList<PushMessageResponseEntity> as a TypeToken subclass, so
 * PushMessageFetcher can have Gson parse the push reply into that parameterised type.
 */
package com.pritatia.iafc.ticket.model;

import com.google.gson.reflect.TypeToken;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.PushMessageResponseEntity;

final class PushMessageFetcherType extends TypeToken<BaseResponseList<PushMessageResponseEntity>> {
    final PushMessageFetcher owner;

    PushMessageFetcherType(PushMessageFetcher owner) {
        this.owner = owner;
    }
}

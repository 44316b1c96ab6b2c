/*
 * Captures BaseResponseList<PushMessageResponseEntity> as a TypeToken subclass, so
 * PushMessageLoader can have Gson parse the push reply into that parameterised type.
 */
package com.pritatia.iafc.ticket.model;

import com.google.gson.reflect.TypeToken;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.PushMessageResponseEntity;

final class PushMessageLoaderType extends TypeToken<BaseResponseList<PushMessageResponseEntity>> {
    final PushMessageLoader owner;

    PushMessageLoaderType(PushMessageLoader owner) {
        this.owner = owner;
    }
}

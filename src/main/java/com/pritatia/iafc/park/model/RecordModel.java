/*
 * Requests the user's parking payment records through getCarPayByUserId. The response passes
 * through RxComposeTransformer and is handed to a RecordSubscriber, which reports the outcome to
 * the given callback.
 */
package com.pritatia.iafc.park.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.park.api.ParkApiProvider;
import com.pritatia.iafc.park.entity.RecordResponseEntity;

import java.util.List;

public final class RecordModel {

    public final void queryRecords(ResultCallback<List<RecordResponseEntity>> callback) {
        // The call returns right away, and the callback runs later once the subscriber receives
        // the response or an error.
        ParkApiProvider.getApi()
                .getCarPayByUserId()
                .compose(new RxComposeTransformer())
                .subscribe(new RecordSubscriber(this, callback));
    }
}

/*
 * Loads push messages through an Observable built from PushMessageLoader, applies
 * RxComposeTransformer, and delivers the results through PushMessageObserver.
 */
package app.station.model;

import android.content.Context;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.ticket.entity.PushMessageRequestEntity;
import com.pritatia.iafc.ticket.entity.PushMessageResponseEntity;
import com.pritatia.iafc.ticket.model.PushMessageLoader;
import com.pritatia.iafc.ticket.model.PushMessageObserver;
import com.pritatia.iafc.ticket.model.TicketConstants;

import java.util.List;

import io.reactivex.Observable;

/**
 * 推送消息
 */
public class PushMessageRepository {

    /**
     * The list goes to onSuccess; a login-expiry code gives onFailure("needLogin").
     */
    public void getPushMessages(Context context, PushMessageRequestEntity request, ResultCallback<List<PushMessageResponseEntity>> callback) {
        // A fresh TicketConstants object is created for each request and shared by both the loader
        // and the observer, together with the same callback.
        TicketConstants repository = new TicketConstants();
        Observable.create(new PushMessageLoader(repository, context, request, callback))
                .compose(new RxComposeTransformer())
                .subscribe(new PushMessageObserver(repository, callback));
    }
}

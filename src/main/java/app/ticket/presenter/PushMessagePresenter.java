/*
 * Loads push messages from two sources for one screen: the repository's cached copy, and a request
 * built from requestEntity. Both report through the same view. showMessages gets true for the
 * cached result and false for the requested one, so the view can tell them apart. No lifecycle
 * binding is passed, so after detach the results are only dropped by the null checks.
 */
package app.ticket.presenter;

import android.content.Context;

import com.pritatia.iafc.ticket.entity.MessageEntity;
import com.pritatia.iafc.ticket.entity.PushMessageRequestEntity;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import app.station.model.PushMessageRepository;
import app.transit.core.ticket.contract.PushMessageContract;
import app.transit.core.ticket.contract.PushMessageView;

import java.util.List;

public class PushMessagePresenter implements PushMessageContract {
    public PushMessageView view;

    public PushMessageRepository repository;

    public PushMessagePresenter(PushMessageView view) {
        this.view = view;
        repository = new PushMessageRepository();
    }

    @Override
    public void fetchMessages(Context context, PushMessageRequestEntity requestEntity) {
        // Started first, and uses only context; requestEntity is not needed for the cached load.
        repository.loadCachedMessages(context, new ResultCallback<List<MessageEntity>>() {
            @Override
            public void onFailure(String msg) {
                if (view != null) {
                    if (msg.equals("needLogin")) {
                        view.goToLoginActivity();
                    } else {
                        view.showFailMsg(msg);
                    }
                }
            }

            @Override
            public void onSuccess(List<MessageEntity> responseEntity) {
                if (view != null) {
                    view.showMessages(responseEntity, true);
                }
            }
        });
        // Started right after the cached load without waiting for it. needLogin opens the login
        // screen, as in the cached callback.
        repository.fetchMessages(context, requestEntity, new ResultCallback<List<MessageEntity>>() {
            @Override
            public void onFailure(String msg) {
                if (view != null) {
                    if (msg.equals("needLogin")) {
                        view.goToLoginActivity();
                    } else {
                        view.showFailMsg(msg);
                    }
                }
            }

            @Override
            public void onSuccess(List<MessageEntity> responseEntity) {
                if (view != null) {
                    view.showMessages(responseEntity, false);
                }
            }
        });
    }

    /**
     * view is cleared here, so callbacks that arrive later no longer reach it.
     */
    @Override
    public void detach() {
        view = null;
    }
}

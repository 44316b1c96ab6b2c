/*
 * Receives the message list from PushPresenter's fetched push-message chain and shows it; on
 * failure it either opens login or shows the error.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

// 推送消息模块
final
class PushBackupCallback implements ResultCallback{
    final PushPresenter presenter;

    PushBackupCallback (final PushPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        // Unchecked raw List cast; a result that is not a List throws ClassCastException before
        // the view check.
        List messages = (List) object;
        if (presenter.view != null) {
            presenter.view.showPushMessages(messages);
        }
    }

    @Override
    public void onFailure(String message) {
        if(presenter.view != null) {
            // Only the exact string "needLogin" leads to the login screen; every other failure
            // text is shown.
            if(message.equals("needLogin")){
                presenter.view.goToLoginActivity();
            } else {
                presenter.view.showFailMsg(message);
            }
        }
    }
}

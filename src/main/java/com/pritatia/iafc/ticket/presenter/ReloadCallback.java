/*
 * Reports the result of TicketCodePresenter.loadOrderStatus: any success calls showError whatever
 * its content, and a failure shows its message.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;

//票务业务模块-套票-刷新二维码
final
class ReloadCallback implements ResultCallback{
    final TicketCodePresenter presenter;

    ReloadCallback (final TicketCodePresenter presenter){
        this.presenter = presenter;
    }

    /**
     * The result object is never read.
     */
    @Override
    public void onSuccess(Object object) {
        if (presenter.view != null){
            presenter.view.showError();
        }
    }

    @Override
    public void onFailure(String message) {
        if (presenter.view != null){
            presenter.view.showFailMsg(message);
        }
    }
}

/*
 * Sends the mapped order list to the OrderListPresenter's view; on failure it either routes to the
 * login screen or shows the message.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

//票务业务模块-公交&地铁-订单信息展示
 final
class OrderListCallback implements ResultCallback{
    final OrderListPresenter presenter;

    OrderListCallback (final OrderListPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        List orderList = (List) object;
        // Skipped once onDestroy() has nulled the view, so a list that arrives late is dropped.
        if (presenter.view != null)
            presenter.view.showOrderList(orderList);
    }

    @Override
    public void onFailure(String message) {
        if(presenter.view != null) {
            // This is an exact, case-sensitive match: only the literal "needLogin" opens the login
            // screen, and any other text is displayed.
            if(message.equals("needLogin")){
                presenter.view.goToLoginActivity();
            } else {
                presenter.view.showFailMsg(message); // 显示错误信息
            }
        }
    }
}

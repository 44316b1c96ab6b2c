/*
 * Shows the Shanghai order list sections for ShanghaiOrderPresenter; on failure it opens login for
 * "needLogin" or otherwise displays the message.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

//票务业务模块-上海城市行-订单信息展示
 final
class ShanghaiOrderListCallback implements ResultCallback{
    final ShanghaiOrderPresenter presenter;

    ShanghaiOrderListCallback (final ShanghaiOrderPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        // Raw List cast; input that is not a List throws ClassCastException before the view check.
        List orderListSections = (List) object;
        // Skipped once onDestroy() has cleared the view, so a late list is dropped.
        if (presenter.view != null) {
            presenter.view.showShanghaiOrderList(orderListSections);
        }
    }

    @Override
    public void onFailure(String message) {
        if (presenter.view != null) {
            if(message.equals("needLogin")){
                presenter.view.goToLoginActivity();
            } else {
                presenter.view.showFailMsg(message);
            }
        }
    }
}

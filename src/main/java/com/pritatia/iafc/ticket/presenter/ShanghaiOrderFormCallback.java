package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;

import java.util.List;

//票务业务模块-上海城市行-时间获取
final
class ShanghaiOrderFormCallback implements ResultCallback{
    final ShanghaiOrderPresenter presenter;

    ShanghaiOrderFormCallback (final ShanghaiOrderPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        // The result must be a List; view is null after onDestroy(), so a late result is dropped.
        List orderForms = (List) object;
        if (presenter.view != null){
            presenter.view.showOrderForms(orderForms);
        }
    }

    @Override
    public void onFailure(String message) {
        if (presenter.view != null){
            presenter.view.showFailMsg(message);
        }
    }
}

/*
 * Drives the Shanghai order list screen through OrderListModel. Queries for the list and for order
 * forms are bound to the view's lifecycle. Their results are forwarded to the view while it is
 * attached. cancelRequests delegates to OrderListModel.clear(), and detach clears the view so
 * later callbacks are ignored.
 */
package app.ticket.presenter;

import android.content.Context;

import com.pritatia.iafc.ticket.entity.OrderFormRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderFormResponseEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseSectionEntity;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import app.station.model.OrderListModel;
import app.transit.core.ticket.contract.ShanghaiOrderListContract;
import app.transit.core.ticket.contract.ShanghaiOrderListView;

import java.util.List;

/**
 * 上海订单列表 Presenter
 */
public class ShanghaiOrderListPresenter implements ShanghaiOrderListContract {
    public ShanghaiOrderListView view;
    public OrderListModel repository;

    public ShanghaiOrderListPresenter(ShanghaiOrderListView view) {
        this.view = view;
        repository = new OrderListModel();
    }

    @Override
    public void loadShanghaiOrders(Context context, ShanghaiOrderListRequestEntity requestEntity) {
        // Requires an attached view, since bindToLife() is called on it before the request starts.
        repository.queryShanghaiOrderList(context, requestEntity, view.bindToLife(),
                new ResultCallback<List<ShanghaiOrderListResponseSectionEntity>>() {
                    @Override
                    public void onFailure(String msg) {
                        if (view != null) {
                            // "needLogin" routes to the login screen; other messages are
                            // displayed.
                            if (msg.equals("needLogin")) {
                                view.goToLoginActivity();
                            } else {
                                view.showFailMsg(msg);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(List<ShanghaiOrderListResponseSectionEntity> responseEntity) {
                        if (view != null) {
                            // The section entities are passed to the view unchanged.
                            view.showShanghaiOrders(responseEntity);
                        }
                    }
                });
    }

    @Override
    public void detach() {
        this.view = null;
    }

    @Override
    public void loadOrderForm(Context context, OrderFormRequestEntity requestEntity) {
        // The same precondition applies as in loadShanghaiOrders. All failures are shown as text,
        // with no login redirect.
        repository.queryOrderForm(context, requestEntity, view.bindToLife(),
                new ResultCallback<List<OrderFormResponseEntity>>() {
                    @Override
                    public void onFailure(String msg) {
                        if (view != null) {
                            view.showFailMsg(msg);
                        }
                    }

                    @Override
                    public void onSuccess(List<OrderFormResponseEntity> responseEntity) {
                        if (view != null) {
                            view.showOrderForms(responseEntity);
                        }
                    }
                });
    }

    @Override
    public void cancelRequests() {
        // Only the model is reset here; the view stays set until detach.
        repository.clear();
    }
}

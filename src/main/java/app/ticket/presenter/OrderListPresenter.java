/*
 * Connects an order list screen to OrderListRepository. Each load call passes the view's
 * bindToLife() and a callback that forwards results to the view. detach nulls the view, after
 * which callbacks drop results instead of touching it. cancelRequests forwards to the repository.
 */
package app.ticket.presenter;

import android.content.Context;

import com.pritatia.iafc.ticket.entity.OrderFormRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderFormResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderListResponseSectionEntity;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import app.station.model.OrderListRepository;
import app.transit.core.ticket.contract.OrderListContract;
import app.transit.core.ticket.contract.OrderListView;

import java.util.List;

/**
 * 订单列表 Presenter
 */
public class OrderListPresenter implements OrderListContract {
    public OrderListView view;
    public OrderListRepository repository;

    public OrderListPresenter(OrderListView view) {
        this.view = view;
        repository = new OrderListRepository();
    }

    @Override
    public void loadOrderList(Context context, OrderListRequestEntity requestEntity) {
        // Call this only while attached: view.bindToLife() is evaluated before the request starts,
        // so a detached presenter throws NullPointerException here.
        repository.queryOrderList(context, requestEntity, view.bindToLife(),
                new ResultCallback<List<OrderListResponseSectionEntity>>() {
                    @Override
                    public void onFailure(String msg) {
                        if (view != null) {
                            // The "needLogin" message opens the login screen instead of showing
                            // text; any other message is displayed as is.
                            if (msg.equals("needLogin")) {
                                view.goToLoginActivity();
                            } else {
                                view.showFailMsg(msg);

                            }
                        }
                    }

                    @Override
                    public void onSuccess(List<OrderListResponseSectionEntity> responseEntity) {
                        if (view != null) {
                            view.showOrderList(responseEntity);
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
        // The same binding rule applies as in loadOrderList. Failures here have no needLogin
        // branch, so every message goes to showFailMsg.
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
        // Cancellation is left to the repository. It does not clear view, so detach is still
        // needed.
        repository.cancelRequests();
    }
}

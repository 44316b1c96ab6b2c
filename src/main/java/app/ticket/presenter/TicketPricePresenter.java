/*
 * Covers the ticket purchase steps on one generic BaseView: price lookup, order creation, activity
 * and session queries, and a ticket code poll. All of them go through TicketModel.getInstance(),
 * the same accessor TnPayStrategy uses. The four lifecycle-bound calls unwrap getRtData() into a
 * matching show method, or report failures through showFailMsg. The ticket code poll is not bound
 * to the view, and its failures are only logged. detach clears the view so late results are
 * ignored.
 */
package app.ticket.presenter;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.ticket.entity.ActivityRequestEntity;
import com.pritatia.iafc.ticket.entity.ActivityResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderCreateRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderCreateResponseEntity;
import com.pritatia.iafc.ticket.entity.SessionRequestEntity;
import com.pritatia.iafc.ticket.entity.SessionResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketPriceRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketPriceResponseEntity;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import app.infosec.util.LogUtil;
import app.station.model.TicketModel;
import com.pritatia.iafc.commonx.base.BaseContract.BaseView;
import app.transit.core.ticket.contract.TicketPriceContract;

/**
 * 车票价格查询
 */
public class TicketPricePresenter implements TicketPriceContract {
    /**
     * Typed as the shared BaseView, so every show method called here must exist on that interface.
     */
    public BaseView view;
    public TicketModel repository;

    public TicketPricePresenter(BaseView view) {
        this.view = view;
        // The model comes from getInstance() rather than being constructed, unlike the
        // repositories of the other presenters here.
        repository = TicketModel.getInstance();
    }

    public void loadTicketPrice(TicketPriceRequestEntity requestEntity) {
        // bindToLife() is read from view before the request, so this method and the next three
        // loaders must run before detach.
        repository.getTicketPrice(requestEntity, view.bindToLife(),
                new ResultCallback<BaseResponse<TicketPriceResponseEntity>>() {
                    @Override
                    public void onFailure(String msg) {
                        if (view != null) {
                            view.showFailMsg(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<TicketPriceResponseEntity> responseEntity) {
                        if (view != null) {
                            view.showTicketPrice(responseEntity.getRtData());
                        }
                    }
                });
    }

    public void createOrder(OrderCreateRequestEntity requestEntity) {
        // On success, only getRtData() of the create response reaches the view.
        repository.createOrder(requestEntity, view.bindToLife(),
                new ResultCallback<BaseResponse<OrderCreateResponseEntity>>() {
                    @Override
                    public void onFailure(String msg) {
                        if (view != null) {
                            view.showFailMsg(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<OrderCreateResponseEntity> responseEntity) {
                        if (view != null) {
                            view.showOrderCreated(responseEntity.getRtData());
                        }
                    }
                });
    }

    public void loadActivity(ActivityRequestEntity requestEntity) {
        repository.getActivity(requestEntity, view.bindToLife(),
                new ResultCallback<BaseResponse<ActivityResponseEntity>>() {
                    @Override
                    public void onFailure(String msg) {
                        if (view != null) {
                            view.showFailMsg(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<ActivityResponseEntity> responseEntity) {
                        if (view != null) {
                            view.showActivity(responseEntity.getRtData());
                        }
                    }
                });
    }

    public void loadSession(SessionRequestEntity requestEntity) {
        repository.getSession(requestEntity, view.bindToLife(),
                new ResultCallback<BaseResponse<SessionResponseEntity>>() {
                    @Override
                    public void onFailure(String msg) {
                        if (view != null) {
                            view.showFailMsg(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<SessionResponseEntity> responseEntity) {
                        if (view != null) {
                            view.showSession(responseEntity.getRtData());
                        }
                    }
                });
    }

    public void loadTicketCodeForPrice(TicketCodeRequestEntity requestEntity) {

        // pollTicketCode gets no lifecycle binding and no view access up front, so this can be
        // called after detach; results then are dropped by the null check.
        repository.pollTicketCode(requestEntity,
                new ResultCallback<BaseResponse<TicketCodeResponseEntity>>() {
                    @Override
                    public void onFailure(String msg) {
                        // Failures never reach the view; they are written to the log under the
                        // "dev" tag with the message appended.
                        LogUtil.log("dev", "onFail: " + msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse<TicketCodeResponseEntity> responseEntity) {
                        if (view != null) {
                            view.showTicketCode(responseEntity.getRtData());
                        }
                    }
                });
    }

    @Override
    public void detach() {
        // Clearing view is the only cleanup done here; no model call is made.
        this.view = null;
    }
}

/*
 * Backs a ticket code order screen with TicketCodeRepository: it loads the order detail, loads the
 * ticket code, and requests an Alipay refund. Each call binds to the view's lifecycle and forwards
 * the result to the view. For the detail and the code, only getRtData() is passed on, while a
 * refund success carries no data. onDestroy clears the view, and each callback checks for null
 * before touching it.
 */
package app.ticket.presenter;

import android.content.Context;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.ticket.entity.OrderDetailRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderDetailResponseEntity;
import com.pritatia.iafc.ticket.entity.RefundAlipayRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketCodeResponseEntity;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import app.station.model.TicketCodeRepository;
import com.pritatia.iafc.ticket.contract.TicketDetailContract;
import app.shared.core.ticket.view.TicketCodeView;

public class TicketCodeOrderPresenter implements TicketDetailContract.Presenter {
    public TicketCodeView view;

    public TicketCodeRepository repository;

    /**
     * The context argument is not stored; the repository is created here and lives as long as the
     * presenter.
     */
    public TicketCodeOrderPresenter(TicketCodeView view, Context context) {
        this.view = view;
        repository = new TicketCodeRepository();
    }

    @Override
    public void onDestroy() {
        // Nothing is cancelled here. The bindToLife() given at request time is what ties requests
        // to the view, and the null checks in the callbacks cover results that arrive after this.
        view = null;
    }

    public void loadOrderDetail(OrderDetailRequestEntity requestEntity) {
        // bindToLife ties the request to the view's lifecycle. Results are checked against a null
        // view because onDestroy can happen first.
        repository.queryOrderDetail(requestEntity, view.bindToLife(),
                new ResultCallback<BaseResponse<OrderDetailResponseEntity>>() {
                    @Override
                    public void onFailure(String msg) {
                        if (view != null) {
                            view.showFailMsg(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<OrderDetailResponseEntity> responseEntity) {
                        if (view != null) {
                            view.onOrderDetailLoaded(responseEntity.getRtData());
                        }
                    }
                });
    }

    public void loadTicketCode(TicketCodeRequestEntity requestEntity) {
        // Same lifecycle binding as loadOrderDetail. On success only rtData is passed on.
        repository.queryTicketCode(requestEntity, view.bindToLife(),
                new ResultCallback<BaseResponse<TicketCodeResponseEntity>>() {
                    @Override
                    public void onFailure(String msg) {
                        if (view != null) {
                            view.showFailMsg(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<TicketCodeResponseEntity> responseEntity) {
                        if (view != null) {
                            view.onTicketCodeLoaded(responseEntity.getRtData());
                        }
                    }
                });
    }

    /**
     * The view must be attached at call time for bindToLife(). On success the BaseResponse body is
     * not read; only onRefundSuccess is signalled.
     */
    public void refund(RefundAlipayRequestEntity requestEntity) {
        repository.refundAlipay(requestEntity, view.bindToLife(),
                new ResultCallback<BaseResponse<Object>>() {
                    @Override
                    public void onFailure(String msg) {
                        if (view != null) {
                            view.showFailMsg(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> responseEntity) {
                        if (view != null) {
                            view.onRefundSuccess();
                        }
                    }
                });
    }
}

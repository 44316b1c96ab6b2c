/*
 * Starts the Alipay tn payment. The payParams JSON is parsed into an AlipayTnRequestEntity, and
 * TicketModel.getInstance().alipayPay performs the request bound to the view's lifecycle. The
 * outcome goes to the view's showPayResult or showFailMsg.
 */
package app.ticket.pay.strategy;

import android.app.Activity;

import com.pritatia.iafc.ticket.entity.AlipayTnRequestEntity;
import com.pritatia.iafc.ticket.pay.alipay.AlipayResult;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.util.GsonUtil;
import app.station.model.TicketModel;
import com.pritatia.iafc.commonx.base.BaseContract.BaseView;
import app.ticket.pay.PayStrategy;

/**
 * 支付宝tn流程
 */
public class TnPayStrategy extends PayStrategy {

    public TnPayStrategy(Activity context, String payParams, BaseView resultView) {
        super(context, payParams, resultView);
    }

    @Override
    public void pay() {
        AlipayTnRequestEntity entity = GsonUtil.fromJson(payParams, AlipayTnRequestEntity.class);
        // view is dereferenced here for bindToLife(), so this strategy must be constructed with a
        // non-null BaseView. No PayCallback is involved in this flow.
        TicketModel.getInstance().alipayPay(activity, view.bindToLife(), entity,
                new ResultCallback<AlipayResult>() {

                    @Override
                    public void onFailure(String msg) {
                        if (view != null) {
                            view.showFailMsg(msg);
                        }
                    }

                    @Override
                    public void onSuccess(AlipayResult responseEntity) {
                        if (view != null) {
                            view.showPayResult(responseEntity);
                        }
                    }
                });
    }
}

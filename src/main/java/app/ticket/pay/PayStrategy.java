/*
 * Base type for payment methods: each subclass implements pay() and reads the fields that its
 * chosen constructor filled.
 */
package app.ticket.pay;

import android.app.Activity;

import com.pritatia.iafc.commonx.base.BaseContract.BaseView;

/**
 * 支付策略
 */
public abstract class PayStrategy {
    public Activity activity; // 上下文
    public PayCallback callback; // 支付结果回调
    public BaseView view;
    public String orderInfo; // 支付订单串
    public String payParams; // 支付宝下单参数串

    public PayStrategy(Activity context, String orderInfo, PayCallback callback) {
        this.activity = context;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    /**
     * The overload is picked by the type of the third argument. This one leaves callback and
     * orderInfo null, while the other leaves view and payParams null.
     */
    public PayStrategy(Activity context, String payParams, BaseView view) {
        this.activity = context;
        this.payParams = payParams;
        this.view = view;
    }

    /**
     * 支付
     */
    public abstract void pay();
}

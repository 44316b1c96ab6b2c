/*
 * Prepares a WeChat payment by replacing orderInfo with a fixed parameter string and then calling
 * the afterPrepare hook.
 */
package app.ticket.pay.strategy;

import android.app.Activity;

import com.pritatia.iafc.commonx.base.BaseContract.BaseView;
import app.ticket.pay.PayStrategy;

/**
 * 微信支付
 */
public class WeChatPayStrategy extends PayStrategy {

    public WeChatPayStrategy(Activity context, String orderInfo, BaseView orderView) {
        // A BaseView third argument selects the constructor that stores this string in payParams,
        // not orderInfo.
        super(context, orderInfo, orderView);
    }

    @Override
    public void pay() {
        this.orderInfo = "appid=YOUR_WECHAT_APP_ID&mch_id=YOUR_MCH_ID&nonce_str=RV5T5DVf7E5yIIbD&package=Sign=WXPay&prepayid=YOUR_PREPAY_ID&sign=YOUR_SIGN&timestamp=1544774119";
        afterPrepare();
    }

    public void afterPrepare() {

    }
}

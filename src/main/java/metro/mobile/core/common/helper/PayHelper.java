/*
 * Both payment entry points open the same unpaid-order list, so they differ only in name; the
 * caller's channel choice does not reach that screen.
 */
package metro.mobile.core.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritatia.iafc.ui.activity.UNPayListActivity;

/**
 * 垫付补缴：乘车码因垫付未还（5217）不可用时，打开未支付订单列表，由用户选择支付方式补缴
 */
public class PayHelper {

    /**
     * Any Context will do. openUnpaidList adapts the launch to whether it is an Activity.
     */
    private final Context context;

    public PayHelper(Context context) {
        this.context = context;
    }

    /** 微信渠道的垫付补缴 */
    public void payDefault() {
        openUnpaidList();
    }

    /** 支付宝（APMP）渠道的垫付补缴，列表页的支付方式选择把 alipay 映射为 APMP */
    public void payWithApmp() {
        openUnpaidList();
    }

    private void openUnpaidList() {
        Intent intent = new Intent(context, UNPayListActivity.class);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

/*
 * Confirm action of the set-default dialog. It asks MetroSdk for this device's trip status on pay
 * types 1 and 2. Unless either one is mid-trip, it sends a "shanghaiopenAgreementStatus" request
 * through a new ServiceRequest.
 */
package com.pritatia.iafc.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zenvono.library.MetroSdk;
import com.pritatia.iafc.auth.AgreementStatusPresenter;
import com.pritatia.iafc.auth.ServiceRequest;
import com.pritatia.iafc.common.utils.DeviceUtils;

/** 设置默认支付确认(校验行程中后发起 shanghaiopenAgreementStatus 请求)。 */
final class SetDefaultPayConfirmListener implements View.OnClickListener {
    final SetDefaultPayClickListener owner;

    SetDefaultPayConfirmListener(SetDefaultPayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        int cardStatus1 = MetroSdk.getPayStatus("wuhan", 1, DeviceUtils.getDeviceNo(owner.activity.mContext));
        int cardStatus2 = MetroSdk.getPayStatus("wuhan", 2, DeviceUtils.getDeviceNo(owner.activity.mContext));
        Log.i("wjfLog", "cardStatus1=" + cardStatus1 + ",cardStatus2=" + cardStatus2);
        // A status of 1 on either pay type blocks the switch. For example, cardStatus1 = 0 with
        // cardStatus2 = 1 still shows the toast and sends nothing.
        if (cardStatus1 == 1 || cardStatus2 == 1) {
            Toast.makeText(owner.activity.mContext, "行程中无法切换默认渠道，请先出站！", Toast.LENGTH_SHORT).show();
        } else {
            // The request object is stored on the activity, replacing any earlier one.
            owner.activity.openRequest = new ServiceRequest(owner.activity, "shanghaiopenAgreementStatus");
            owner.activity.openRequest.execute(new AgreementStatusPresenter.AgreementRequest("QRCode", owner.activity.channel_type, owner.activity.city_no, owner.activity.city_sub_no));
        }
    }
}

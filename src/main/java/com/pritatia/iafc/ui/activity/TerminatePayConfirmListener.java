/*
 * Confirm action of the plain terminate dialog. It reads the trip status for the activity's
 * payType from MetroSdk and saves it in signState. Only when the user is not mid-trip and
 * agreeStatus is "1" does it send a "shanghaideleteAgreementStatus" request.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.zenvono.library.MetroSdk;
import com.pritatia.iafc.auth.ServiceRequest;
import com.pritatia.iafc.auth.ShanghaiDeleteAgreementPresenter;
import com.pritatia.iafc.common.utils.DeviceUtils;

/** 解约确认(检查行程状态后发起 shanghaideleteAgreementStatus 请求)。 */
final class TerminatePayConfirmListener implements View.OnClickListener {
    final TerminatePayClickListener owner;

    TerminatePayConfirmListener(TerminatePayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.signState = MetroSdk.getPayStatus("wuhan", owner.activity.payType, DeviceUtils.getDeviceNo(owner.activity.mContext));
        // A signState of 1 blocks the request with a toast. For example, signState 0 with
        // agreeStatus "2" passes this check but still sends nothing and shows nothing.
        if (owner.activity.signState == 1) {
            Toast.makeText(owner.activity.mContext, "行程中无法解约，请先出站！", Toast.LENGTH_SHORT).show();
        } else if ("1".equals(owner.activity.agreeStatus)) {
            owner.activity.deleteRequest = new ServiceRequest(owner.activity, "shanghaideleteAgreementStatus");
            owner.activity.deleteRequest.execute(new ShanghaiDeleteAgreementPresenter.ShanghaiDeleteAgreementRequest(owner.activity.city_no, owner.activity.city_sub_no, owner.activity.channel_type));
        }
    }
}

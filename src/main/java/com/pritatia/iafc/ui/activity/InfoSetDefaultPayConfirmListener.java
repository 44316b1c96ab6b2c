/*
 * Confirm action of the set-default dialog: runs the activity's openAgreementTask with type
 * "QRCode" and the activity's payCode.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.pritatia.iafc.auth.AgreementStatusPresenter2;

/** 设置默认支付确认(执行 openRequest)。 */
final class InfoSetDefaultPayConfirmListener implements View.OnClickListener {
    final InfoSetDefaultPayClickListener owner;

    InfoSetDefaultPayConfirmListener(InfoSetDefaultPayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // payCode is read through owner when the button is clicked, not when the dialog was built.
        owner.activity.openAgreementTask.execute(new AgreementStatusPresenter2.AgreementStatusRequest("QRCode", owner.activity.payCode));
    }
}

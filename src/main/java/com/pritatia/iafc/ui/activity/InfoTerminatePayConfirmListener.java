/*
 * Confirm action of the plain terminate dialog: runs deleteAgreementTask with "QRCode" and the
 * activity's current payCode, the same request the audit variant sends.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.pritatia.iafc.auth.DeleteAgreementStatusPresenter;

/** 解约确认(执行 deleteRequest)。 */
final class InfoTerminatePayConfirmListener implements View.OnClickListener {
    final InfoTerminatePayClickListener owner;

    InfoTerminatePayConfirmListener(InfoTerminatePayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.deleteAgreementTask.execute(new DeleteAgreementStatusPresenter.DeleteAgreementStatusParams("QRCode", owner.activity.payCode));
    }
}

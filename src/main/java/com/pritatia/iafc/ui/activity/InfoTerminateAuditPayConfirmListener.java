/*
 * Confirm action of the audit-terminate dialog: runs the activity's deleteAgreementTask with
 * "QRCode" and the activity's payCode, with no trip-status check first.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.pritatia.iafc.auth.DeleteAgreementStatusPresenter;

/** 审核解约确认(执行 deleteRequest)。 */
final class InfoTerminateAuditPayConfirmListener implements View.OnClickListener {
    final InfoTerminateAuditPayClickListener owner;

    InfoTerminateAuditPayConfirmListener(InfoTerminateAuditPayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The values are read from the activity when the button is clicked.
        owner.activity.deleteAgreementTask.execute(new DeleteAgreementStatusPresenter.DeleteAgreementStatusParams("QRCode", owner.activity.payCode));
    }
}

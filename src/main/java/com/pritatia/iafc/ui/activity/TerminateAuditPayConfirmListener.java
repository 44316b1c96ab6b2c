/*
 * Confirm action of the seven-day audit terminate dialog. It stores a new
 * "shanghaideleteAgreementStatus" ServiceRequest on the activity and runs it with the city numbers
 * and channel_type.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.pritatia.iafc.auth.ServiceRequest;
import com.pritatia.iafc.auth.ShanghaiDeleteAgreementPresenter;

/** 七天审核解约确认(发起 shanghaideleteAgreementStatus 请求)。 */
final class TerminateAuditPayConfirmListener implements View.OnClickListener {
    final TerminateAuditPayClickListener owner;

    TerminateAuditPayConfirmListener(TerminateAuditPayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The trip and status checks ran in TerminateAuditPayClickListener before the dialog was
        // shown; none are repeated here.
        owner.activity.deleteRequest = new ServiceRequest(owner.activity, "shanghaideleteAgreementStatus");
        owner.activity.deleteRequest.execute(new ShanghaiDeleteAgreementPresenter.ShanghaiDeleteAgreementRequest(owner.activity.city_no, owner.activity.city_sub_no, owner.activity.channel_type));
    }
}

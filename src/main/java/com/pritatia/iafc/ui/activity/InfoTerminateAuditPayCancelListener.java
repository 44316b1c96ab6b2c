/*
 * Negative button of the audit-terminate dialog on the information page; its empty body means
 * cancelling sends no delete request.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/** 审核解约取消，不做处理。 */
final class InfoTerminateAuditPayCancelListener implements View.OnClickListener {
    final InfoTerminateAuditPayClickListener owner;

    InfoTerminateAuditPayCancelListener(InfoTerminateAuditPayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
    }
}

/*
 * Cancel button of the seven-day audit terminate dialog; its empty body means no delete request is
 * sent.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/** 七天审核解约取消，不做处理。 */
final class TerminateAuditPayCancelListener implements View.OnClickListener {
    final TerminateAuditPayClickListener owner;

    TerminateAuditPayCancelListener(TerminateAuditPayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
    }
}

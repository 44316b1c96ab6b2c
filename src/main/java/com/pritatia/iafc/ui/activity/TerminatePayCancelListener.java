/*
 * Cancel button of the plain terminate dialog; its empty body means no request is sent.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/** 解约取消，不做处理。 */
final class TerminatePayCancelListener implements View.OnClickListener {
    final TerminatePayClickListener owner;

    TerminatePayCancelListener(TerminatePayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
    }
}

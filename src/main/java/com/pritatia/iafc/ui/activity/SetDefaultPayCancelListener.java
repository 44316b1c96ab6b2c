/*
 * Cancel button of the set-default dialog on the sign-detail screen; its empty body means no
 * request is sent.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/** 设置默认支付取消，不做处理。 */
final class SetDefaultPayCancelListener implements View.OnClickListener {
    final SetDefaultPayClickListener owner;

    SetDefaultPayCancelListener(SetDefaultPayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
    }
}

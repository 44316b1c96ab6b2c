/*
 * Keeps the contract activity's agree button enabled state equal to the agreement check box's
 * checked state, updating it on every change.
 */
package com.pritatia.iafc.security;

import android.widget.CompoundButton;

final class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener {

    AgreeCheckListener(ContractActivity activity) {
        contractActivity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        contractActivity.agreeButton.setEnabled(isChecked);
    }

    private final ContractActivity contractActivity;
}

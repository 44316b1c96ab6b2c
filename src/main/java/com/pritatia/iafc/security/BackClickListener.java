/*
 * Finishes the contract activity when the title bar's back view is clicked.
 */
package com.pritatia.iafc.security;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    BackClickListener(ContractActivity activity) {
        super();
        contractActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.contractActivity.finish();
    }

    private final ContractActivity contractActivity;
}

/*
 * Handles the agree button: each click starts SecurityActivity, with an intent built from the
 * application context, and leaves the contract activity open beneath it.
 */
package com.pritatia.iafc.security;

import android.content.Intent;
import android.view.View;

final class AgreeClickListener implements View.OnClickListener {

    AgreeClickListener(ContractActivity activity) {
        contractActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent gotoServiceActivity = new Intent(contractActivity.getApplicationContext(), SecurityActivity.class);
        contractActivity.startActivity(gotoServiceActivity);
    }

    private final ContractActivity contractActivity;
}

/*
 * Handles the contract screen's right title icon. A click starts SecurityActivity with an intent
 * built from the application context and leaves the contract activity open beneath it, the same as
 * the agree button.
 */
package com.pritatia.iafc.security;

import android.content.Intent;
import android.view.View;

final class OpenSecurityClickListener implements View.OnClickListener {

    OpenSecurityClickListener(ContractActivity activity) {
        contractActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent gotoServiceActivity;
        gotoServiceActivity = new Intent(contractActivity.getApplicationContext(), SecurityActivity.class);
        contractActivity.startActivity(gotoServiceActivity);
    }

    private final ContractActivity contractActivity;
}

/*
 * Click handler that opens CertificationActivity from the given activity with a request code fixed
 * at 12; the CoreHolder owner is stored, but onClick does not read it.
 */
package com.pritatia.iafc.common.core;

import android.app.Activity;
import android.view.View;

import com.pritatia.iafc.ui.activity.CertificationActivity;

public final class CertificationClickListener implements View.OnClickListener {
    final CoreHolder owner;
    final Activity activity;
    final int requestCode;

    public CertificationClickListener(CoreHolder owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
        requestCode = 12;
    }

    @Override
    public final void onClick(View v) {
        CertificationActivity.start(activity, requestCode);
    }
}

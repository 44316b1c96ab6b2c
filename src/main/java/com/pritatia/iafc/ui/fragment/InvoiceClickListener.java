/*
 * Opens InvoiceActivity for a logged-in user; otherwise it shows the not-logged-in toast and
 * starts the password login screen.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.invoice.InvoiceActivity;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;

final class InvoiceClickListener implements View.OnClickListener {
    final HomeHeaderFragment fragment;

    InvoiceClickListener(HomeHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String userId = DeviceUtils.getUserId(fragment.mContext);
        // An empty or null user id from DeviceUtils counts as not logged in.
        if (!TextUtils.isEmpty(userId)) {
            fragment.startActivity(new Intent(fragment.mContext, InvoiceActivity.class));
        } else {
            Toast.makeText(fragment.mContext, R.string.unlogin, Toast.LENGTH_SHORT).show();
            LoginPwdActivity.startForLogin(fragment.getActivity());
        }
    }
}

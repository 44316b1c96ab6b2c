/*
 * Starts the check screen that matches the current page of the security screen, then hides the
 * layDiag guide dialog.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.ui.activity.CarActivity;
import com.pritatia.iafc.ui.activity.PersonCheckActivity;

final class OpenCarOrPersonClickListener implements View.OnClickListener {

    final IntelligentSecurityFragment fragment;

    OpenCarOrPersonClickListener(IntelligentSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        // pageType 1 (the person page) opens PersonCheckActivity. Every other value, including the
        // 2 set by the car page, opens CarActivity, and both launch with request code 1001.
        if (fragment.pageType == 1) {
            intent.setClass(fragment.getActivity(), PersonCheckActivity.class);
        } else {
            intent.setClass(fragment.getActivity(), CarActivity.class);
        }
        fragment.startActivityForResult(intent, 1001);
        fragment.layDiag.setVisibility(View.GONE);
    }
}

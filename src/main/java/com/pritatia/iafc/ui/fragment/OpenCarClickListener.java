/*
 * Starts CarActivity for a result with request code 1001. The person-check and car-or-person
 * listeners use the same code, so the fragment's onActivityResult cannot tell these launches apart
 * by code.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.ui.activity.CarActivity;

final class OpenCarClickListener implements View.OnClickListener {

    final IntelligentSecurityFragment fragment;

    OpenCarClickListener(IntelligentSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), CarActivity.class);
        fragment.startActivityForResult(intent, 1001);
    }
}

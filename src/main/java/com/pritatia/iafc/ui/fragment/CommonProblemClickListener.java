/*
 * Opens the common-problems page through WebProblemActivity.start with no login check, unlike most
 * other rows on the account page.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.pritatia.iafc.ui.activity.WebProblemActivity;

final class CommonProblemClickListener implements View.OnClickListener {

    final MeFragment meFragment;

    CommonProblemClickListener(MeFragment meFragment) {
        this.meFragment = meFragment;
    }

    @Override
    public final void onClick(View view) {
        WebProblemActivity.start(meFragment.mContext);
    }
}

/*
 * Opens WebProblemActivity from the ride fragment's context on every tap, with no debounce or
 * login check.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.pritatia.iafc.ui.activity.WebProblemActivity;

final class ProblemClickListener implements View.OnClickListener {
    final RideFragment fragment;

    ProblemClickListener(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        WebProblemActivity.start(fragment.mContext);
    }
}

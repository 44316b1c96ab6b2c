/*
 * Opens CarListHistoryActivity with a plain startActivity, so unlike the car and person check
 * screens no result returns to the fragment. No login check is made here.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.ui.activity.CarListHistoryActivity;

final class OpenCarHistoryClickListener implements View.OnClickListener {

    final IntelligentSecurityFragment fragment;

    OpenCarHistoryClickListener(IntelligentSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), CarListHistoryActivity.class);
        fragment.startActivity(intent);
    }
}

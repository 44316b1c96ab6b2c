/*
 * Opens PersonPickHistroyActivity with a plain startActivity, so nothing returns to
 * onActivityResult, unlike the check screens started with code 1001.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.ui.activity.PersonPickHistroyActivity;

final class OpenPickHistoryClickListener implements View.OnClickListener {

    final IntelligentSecurityFragment fragment;

    OpenPickHistoryClickListener(IntelligentSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), PersonPickHistroyActivity.class);
        fragment.startActivity(intent);
    }
}

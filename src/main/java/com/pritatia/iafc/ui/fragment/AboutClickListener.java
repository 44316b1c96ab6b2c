/*
 * Opens AboutActivity from the account page with no login check. It builds the intent from the
 * fragment's mContext and starts it through the fragment itself.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.ui.activity.AboutActivity;

final class AboutClickListener implements View.OnClickListener {

    final MeFragment meFragment;

    AboutClickListener(MeFragment meFragment) {
        this.meFragment = meFragment;
    }

    @Override
    public final void onClick(View view) {
        Intent i = new Intent(meFragment.mContext, AboutActivity.class);
        meFragment.startActivity(i);
    }
}

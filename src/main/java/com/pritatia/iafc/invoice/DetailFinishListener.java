/*
 * Click handler that closes the DetailActivity it was built with by calling its finish().
 */
package com.pritatia.iafc.invoice;

import android.view.View;

final class DetailFinishListener implements View.OnClickListener {
    final DetailActivity activity;

    DetailFinishListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}

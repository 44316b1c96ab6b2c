/*
 * Click listener that finishes ChengGuiActivity when the close view is tapped.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class ChengGuiCloseListener implements View.OnClickListener {

    final ChengGuiActivity activity;

    ChengGuiCloseListener(ChengGuiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}

/*
 * Button handler for the dialog built in GuidePermissionCallback; a tap finishes the GuideActivity
 * held by that callback.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class GuideExitClickListener implements View.OnClickListener {
    final GuidePermissionCallback outer;

    GuideExitClickListener(final GuidePermissionCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        this.outer.activity.finish();
    }
}

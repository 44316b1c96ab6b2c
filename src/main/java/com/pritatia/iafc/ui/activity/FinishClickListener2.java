/*
 * On click, finishes SDKOutSideActivity84, removing that screen and returning to the activity
 * below it.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {
    final SDKOutSideActivity84 activity;

    FinishClickListener2(SDKOutSideActivity84 activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.finish();
    }
}

/*
 * Click handler that closes the given activity; TitleBar attaches it to the left view of hosts
 * implementing TitleBarHost.
 */
package com.zenvavio.yoda.ui;

import android.app.Activity;
import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final TitleBar titleBar;
    private final Activity activity;

    FinishClickListener(TitleBar titleBar, Activity activity) {
        this.titleBar = titleBar;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}

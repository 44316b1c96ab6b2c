/*
 * Makes the back control step back through the timetable WebView's history first, closing
 * TimeTableActivity only when there is no earlier page.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

/**
 * 时刻表返回监听
 */
final class TimeTableBackClickListener implements View.OnClickListener {
    final TimeTableActivity activity;

    TimeTableBackClickListener(TimeTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.mWebView.canGoBack()) {
            activity.mWebView.goBack();
        } else {
            activity.finish();
        }
    }
}

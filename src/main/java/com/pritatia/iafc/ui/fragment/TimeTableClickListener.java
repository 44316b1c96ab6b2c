/*
 * Opens the fragment's timetable page in WebViewActivity when the timetable entry is tapped.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.pritatia.iafc.commonx.base.WebViewActivity;

final class TimeTableClickListener implements View.OnClickListener {
    final HomeHeaderFragment fragment;
    TimeTableClickListener(HomeHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        WebViewActivity.start(fragment.mContext, HomeHeaderFragment.timetableUrl);
    }
}

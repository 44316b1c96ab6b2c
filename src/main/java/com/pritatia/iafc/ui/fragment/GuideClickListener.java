/*
 * Leaves the guide page for HomePageActivity and finishes the hosting activity, but only when the
 * "enter_guide_page" ticket setting holds something other than its default "0". While that setting
 * is "0" or absent, the tap is ignored.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.ui.activity.HomePageActivity;

final class GuideClickListener implements View.OnClickListener {
    final GuideFragment fragment;

    GuideClickListener(GuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!PrefsUtil.getTicketSetting(fragment.getActivity(), "enter_guide_page", "0").equals("0")) {
            Intent intent = new Intent(fragment.getContext(), HomePageActivity.class);
            fragment.startActivity(intent);
            fragment.getActivity().finish();
        }
    }
}

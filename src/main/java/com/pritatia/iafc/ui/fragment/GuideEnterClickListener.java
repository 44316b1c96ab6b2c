/*
 * Click handler on the guide screen that does nothing while the "enter_guide_page" ticket setting
 * equals "0". For any other value it opens HomePageActivity and finishes the host activity.
 */
package com.pritatia.iafc.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.ui.activity.HomePageActivity;

final class GuideEnterClickListener implements View.OnClickListener {

    final GuideFragment fragment;

    GuideEnterClickListener(GuideFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        boolean flag = PrefsUtil.getTicketSetting(fragment.getActivity(), "enter_guide_page", "0").equals("0");
        if(!flag) {
            Intent intent = new Intent(fragment.getContext(), HomePageActivity.class);
            fragment.startActivity(intent);
            // Finishing the host removes the guide from the back stack, so Back does not return to
            // it.
            fragment.getActivity().finish();
        }
    }
}

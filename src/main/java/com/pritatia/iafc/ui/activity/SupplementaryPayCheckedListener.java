/*
 * Switches the ViewPager to the page whose index equals the checked radio id; for example,
 * checking a button with id 1 shows page 1. The ids of the buttons must therefore equal their page
 * indexes.
 */
package com.pritatia.iafc.ui.activity;

import android.util.Log;
import android.widget.RadioGroup;

/**
 * 补录支付选择
 */
final class SupplementaryPayCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final SupplementaryPayListActivity activity;

    SupplementaryPayCheckedListener(SupplementaryPayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        Log.i("appLog", "checkedId=" + i);
        activity.viewPager.setCurrentItem(i);
    }
}

/*
 * Turns the checked radio button of the comparison group into the compareType string that
 * SettingActivity holds.
 */
package com.pritatia.iafc.security.tencent;

import android.widget.RadioGroup;

import com.pritatia.iafc.security.R;

/**
 * The id-card source compares the face with the id card; the none source compares with nothing.
 */
final class CompareTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final SettingActivity activity;

    CompareTypeCheckedListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id, including -1 when the group is cleared, leaves compareType at its
        // previous value.
        if (checkedId == R.id.wbcf_demo_id_src_btn) {
            activity.compareType = "idCard";
        } else if (checkedId == R.id.wbcf_demo_none_src_btn) {
            activity.compareType = "none";
        }
    }
}

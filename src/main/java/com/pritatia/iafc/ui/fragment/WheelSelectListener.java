/*
 * Logs each wheel selection's index and item under the "appLog" tag and does nothing else;
 * DialogConfirmClickListener reads the chosen item from the wheel only on confirm.
 */
package com.pritatia.iafc.ui.fragment;

import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.common.utils.WheelView;

final class WheelSelectListener extends WheelView.OnWheelViewListener {
    final RideFragment fragment;

    WheelSelectListener(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(int selectedIndex, String item) {
        LogUtils.logInfo("appLog", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
    }
}

/*
 * Dispatches RideFragment messages by their what code. 1 resets the refresh button's HTML text and
 * icon, and 2 refreshes the record view. 3 and 4 pass the stored user id and a compact current
 * timestamp to two different QR-code calls. 6 hands a DominData to processDomin; any other code is
 * ignored.
 */
package com.pritatia.iafc.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.greendao.entity.DominData;

final class RideMessageHandler extends Handler {
    final RideFragment fragment;

    RideMessageHandler(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fragment.refreshButton.setText(Html.fromHtml(AppHelper.getTapQrCodeToRefreshHtml()));
                RideFragment.access$9900(fragment, R.drawable.reflesh);
                break;
            case 2:
                fragment.refreshRecordView();
                break;
            case 3:
                RideFragment.access$10200(fragment, DeviceUtils.getUserId(fragment.mContext), AppHelper.currentCompactTimestamp());
                break;
            case 4:
                fragment.applySignQrCode(DeviceUtils.getUserId(fragment.mContext), AppHelper.currentCompactTimestamp());
                break;
            case 6:
                // For what 6, msg.obj must hold a DominData, or this cast throws.
                DominData dominData = (DominData) msg.obj;
                fragment.processDomin(dominData);
                break;
        }
    }
}

/*
 * On click, opens ShanghaiWebProblemActivity from the activity's context; no login check gates the
 * launch.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.pritatia.iafc.common.utils.DeviceUtils;

final class WebProblemClickListener implements View.OnClickListener {
    final SDKOutSideActivity84 activity;

    WebProblemClickListener(SDKOutSideActivity84 activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        DeviceUtils.getUserId(this.activity.mContext);
        ShanghaiWebProblemActivity.launch(this.activity.mContext);
    }
}

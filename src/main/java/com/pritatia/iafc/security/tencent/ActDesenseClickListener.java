/*
 * Click listener that passes the mode key data_mode_act_desense to FaceVerifyDemoActivity's static
 * access$4600, together with the activity it holds.
 */
package com.pritatia.iafc.security.tencent;

import android.view.View;

// data_mode_act_desense 模式按钮
final class ActDesenseClickListener implements View.OnClickListener {
    ActDesenseClickListener(FaceVerifyDemoActivity activity) {
        this.activity = activity;
    }

    final FaceVerifyDemoActivity activity;

    @Override
    public final void onClick(View view) {
    FaceVerifyDemoActivity.access$4600(activity, "data_mode_act_desense");
    }
}

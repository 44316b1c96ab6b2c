/*
 * Opens SettingActivity, seeded with the face-verify activity's current options, so the user can
 * edit them.
 */
package com.pritatia.iafc.security.tencent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// 设置页
final class OpenSettingClickListener implements View.OnClickListener {

    OpenSettingClickListener(FaceVerifyDemoActivity activity) {
        this.activity = activity;
    }

    final FaceVerifyDemoActivity activity;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Keys must match the names SettingActivity reads in onCreate and returns on Back; a
        // renamed key makes SettingActivity fall back to its default.
        bundle.putBoolean("showSuccessPage", this.activity.showSuccessPage);
        bundle.putBoolean("showFailPage", this.activity.showFailPage);
        bundle.putBoolean("videoUpload", this.activity.videoUpload);
        bundle.putBoolean("playVoice", this.activity.playVoice);
        bundle.putString("compareType", this.activity.compareType);
        bundle.putString("colorMode",this.activity.colorMode);
        bundle.putBoolean("enableCloseEyes",this.activity.enableCloseEyes);
        intent.putExtras(bundle);
        intent.setClass(this.activity, SettingActivity.class);
        // Request code 2 identifies this screen's result when it comes back to the activity.
        this.activity.startActivityForResult(intent, 2);
    }
}

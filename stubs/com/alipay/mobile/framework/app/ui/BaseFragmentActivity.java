// Stand-in for the mPaaS framework's BaseFragmentActivity (not served): a fragment activity of a micro application.
package com.alipay.mobile.framework.app.ui;

import android.support.v4.app.FragmentActivity;

import com.alipay.mobile.framework.app.ActivityApplication;

public class BaseFragmentActivity extends FragmentActivity {
    private ActivityApplication activityApplication;

    public ActivityApplication getActivityApplication() {
        return activityApplication;
    }
}

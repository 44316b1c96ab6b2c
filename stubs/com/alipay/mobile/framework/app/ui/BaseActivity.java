// Stand-in for the mPaaS framework's BaseActivity (not served): an activity of a micro application.
package com.alipay.mobile.framework.app.ui;

import android.app.Activity;

import com.alipay.mobile.framework.app.ActivityApplication;

public class BaseActivity extends Activity {
    private ActivityApplication activityApplication;

    public ActivityApplication getActivityApplication() {
        return activityApplication;
    }
}

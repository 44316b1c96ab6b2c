// Stand-in for the mPaaS framework's launcher activity agent base (not served): the splash's hooks that
// com.alipay.mobile.quinox.LauncherActivity calls.
package com.alipay.mobile.framework;

import android.app.Activity;

public class LauncherActivityAgent {

    public void preInit(Activity activity) {
    }

    public void postInit(Activity activity) {
    }

    public void onDestroy() {
    }
}

/*
 * Wraps IMSSdk initialization. init skips the call once an earlier init reported success;
 * initWithHost initializes against the given server URL on every call.
 */
package com.pritatia.iafc.common.base;

import android.content.Context;
import android.util.Log;

import cn.com.brivotia.mobile.android.IMSSdk;

import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.config.AppConfig;

public final class InfosecHelper {

    private static volatile boolean initialized;

    public static void init(Context context) {
        if (!initialized) {
            LogUtil2.info("infosec", "信安初始化，并且真正执行初始化操作");
            // The flag takes the SDK's return value, so a failed initialization is tried again on
            // the next init call.
            initialized = IMSSdk.initialization(context.getApplicationContext(), AppConfig.iosServerAddress, AppConfig.HTTPS_CERT);
        } else {
            LogUtil2.info("infosec", "信安初始化调用，但是已经执行初始化，不再重复初始化");
        }
    }

    public static void initWithHost(Context context, String serverUrl) {
        Log.i("wjfLog", "IMSSdk initHost =" + serverUrl);
        IMSSdk.initialization(context, serverUrl, AppConfig.HTTPS_CERT);
    }
}

/*
 * Reports whether the device has an active network that ConnectivityManager marks as available.
 */
package com.pritatia.iafc.commonx.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 提供有关网络的工具方法
 *
 */
public final class NetworkUtil {

    public static boolean isNetworkAvailable(Context context)
    {
        // Going through the application context keeps the service lookup independent of the
        // Context passed in; a null context throws here.
        Context appContext = context.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext
                .getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // No active network, or one that exists but is unavailable, yields false; a missing
            // ConnectivityManager also yields false above.
            if (networkInfo != null && networkInfo.isAvailable()) {
                // 有网络
                return true;
            } else {
                // 没有网络
                return false;

            }

        }

    }
}

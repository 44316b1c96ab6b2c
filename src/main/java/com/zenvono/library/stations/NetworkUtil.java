/*
 * Reports whether an active network exists and is marked available. It returns false when the
 * connectivity service is missing or no network is active, and it always queries through the
 * application context.
 */
package com.zenvono.library.stations;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        Context appContext = context.getApplicationContext();
        ConnectivityManager cm =  (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if ((networkInfo != null) && (networkInfo.isAvailable())) {
                result = true;
            }
        }
        return result;
    }
}

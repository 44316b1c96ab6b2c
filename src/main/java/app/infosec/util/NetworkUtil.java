/*
 * Reports whether the device has an active network marked available, by asking ConnectivityManager
 * for the active NetworkInfo. Both methods return false when the service or the active network is
 * missing. Only checkNetworkAvailable also accepts a null context, and it returns a boxed Boolean.
 */
package app.infosec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类，用于检查网络状态
 */
public class NetworkUtil {

    /**
     * 检查网络是否可用
     * @param context 上下文
     * @return 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * 检查网络是否可用
     * @param context 上下文
     * @return 网络是否可用
     */
    public static Boolean checkNetworkAvailable(Context context) {
        // A null context skips the lookup and falls through to the final false instead of
        // throwing.
        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }

        return false;
    }
}

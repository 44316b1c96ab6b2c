package cn.com.brivotia.mobile.android;

import android.content.Context;
import android.text.TextUtils;

import cn.com.brivotia.mobile.android.util.Util;

/**
 * The entrance of the SDK.
 *
 */
public class IMSSdk {

    public static Context mContext;
    public static String HOST;
    public static String HTTPS_CERT;
    public static String PROTOCOL;
    //服务名称
    public static String APP_NAME = "MAuthServer";


    static {
        // Runs once when the class loads, before any native method of this class can be called.
        System.loadLibrary("InfosecMSSL");
    }

    /**
     * Gets the identifier of a mobile device.
     *
     * @return The unique identifier of a mobile device.
     */
    public static String getIdentifier() {
        // mContext stays null until initialization has stored one.
        return Util.getIdentifier(mContext);
    }

    /**
     * The initialization method of the SDK which is invoked before the other methods of the SDK.
     *
     * @param context   The specified context of the App.
     * @param host      The specified service address of the IMS User Service.
     * @param httpsCert The content of the certificate for the HTTPS.
     */
    public static boolean initialization(Context context, String host, String httpsCert) {
        mContext = context;
        HOST = host;

        HTTPS_CERT = httpsCert;
        if (TextUtils.isEmpty(httpsCert)) {
            PROTOCOL = "http";
        } else {
            PROTOCOL = "https";
        }
        return initializationSSLNative(mContext, null);
    }

    public static native boolean initializationSSLNative(Context context, String httpsCert);
}

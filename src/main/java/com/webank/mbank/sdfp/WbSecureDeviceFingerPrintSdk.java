/*
 * Lazily created singleton that drives the shared SCInterface.instance. checkDeviceSecurity turns
 * logging on or off and sets the server URL, which the system property webank.fingerprint.url can
 * override. It then starts SCInterface with an app id and, only if that start returns 0, requests
 * a token. The token is delivered through a TokenCallbackAdapter that wraps the caller's callback.
 */
package com.webank.mbank.sdfp;

import android.content.Context;

import com.tencent.safecloud.device.SCInterface;

public class WbSecureDeviceFingerPrintSdk {

    private static final String TAG = WbSecureDeviceFingerPrintSdk.class.getSimpleName();
    private WbSdfpResultCallback resultCallback;
    private static WbSecureDeviceFingerPrintSdk sInstance;

    private WbSecureDeviceFingerPrintSdk() {

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized WbSecureDeviceFingerPrintSdk getInstance() {
        if (sInstance == null) {
            sInstance = new WbSecureDeviceFingerPrintSdk();
        }
        return sInstance;
    }

    /**
     * @param context        上下文
     * @param isLog          是否开启日志
     * @param resultCallback 结果回调
     */
    public void checkDeviceSecurity(Context context, boolean isLog, final WbSdfpResultCallback resultCallback) {
        this.resultCallback = resultCallback;

        SCInterface.instance.setLogEnable(isLog);

        //设置DP的URL
        SCInterface.instance.setServerUrl(System.getProperty("webank.fingerprint.url", "https://dp.finsec.qq.com/f1"));

        // 初始化，成功后生成token
        if (SCInterface.instance.startWithAppId(context, "YOUR_APP_ID") == 0) {
            // Any nonzero result from startWithAppId skips this step, and this method then never
            // invokes resultCallback.
            SCInterface.instance.generatorToken(context, new TokenCallbackAdapter(this, resultCallback));
        }
    }

    /**
     * 获取SDK版本
     */
    public String getSCISdkVersion() {
        return SCInterface.instance.getSDKVersion();
    }

}

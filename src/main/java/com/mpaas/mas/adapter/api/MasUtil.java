/*
 * Package-private helpers that MPLogger uses while reporting launch time. One reads the app's
 * versionName, which keys the first-start flag; the other aligns the logging device id with the id
 * reported by DeviceInfo.
 */
package com.mpaas.mas.adapter.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(Product = ":com-mpaas-mas-adapter-mpaasmasadapter", Level = "product", ExportJarName = "unknown")
public class MasUtil {
    private static final String TAG = "MasUtil";

    /**
     * 获取versionName
     */
    static String getVersionName(Context context) {
        // Stays "" when the package lookup throws. In that case the first-start key gets an empty
        // version suffix.
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 如果和utdid不相同修正为utdid
     */
    static void tryFixDeviceId() {
        String utDid = DeviceInfo.getInstance().getmDid();
        String deviceId = LoggerFactory.getLogContext().getDeviceId();
        // TextUtils.equals treats two nulls as equal. Any difference, including a null on one
        // side, overwrites the logging device id with DeviceInfo's value.
        if (!TextUtils.equals(utDid, deviceId)) {
            LoggerFactory.getTraceLogger().info(TAG, "fix deviceId [" + deviceId + "] to [" + utDid + "].");

            LoggerFactory.getLogContext().setDeviceId(utDid);
        }
    }
}

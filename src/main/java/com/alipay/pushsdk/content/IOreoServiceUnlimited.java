/*
 * Single callback through which a service is handed an intent when it is started through binding
 * rather than a start call.
 */
package com.alipay.pushsdk.content;

import android.content.Intent;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 此类勿改动
 *
 */
@MpaasClassInfo(ExportJarName = "unknown", Product = ":android-phone-rome-pushsdk", Level = "product")
public interface IOreoServiceUnlimited {

    void onStartServiceFromBind(Intent intent);

}

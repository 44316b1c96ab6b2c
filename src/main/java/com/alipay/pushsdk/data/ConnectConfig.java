/*
 * Holds connection settings: host, empty by default, port 443, and a timeout taken from
 * ConfigDefaults.
 */
package com.alipay.pushsdk.data;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.util.ConfigDefaults;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public final class ConnectConfig {
    public String host = "";
    public int port = 443;
    public int timeout = ConfigDefaults.DEFAULT_TIMEOUT;
}

// Stand-in for the mPaaS transport's ReadSettingServerUrl (not served): the RPC gateway address, from the system
// property mpaas.gateway.url, else meta-data mobilegw.url.
package com.alipay.mobile.common.transport.utils;

import android.content.Context;

import com.alipay.mobile.common.logging.util.MpaasPropertiesUtil;

public class ReadSettingServerUrl {
    private static final ReadSettingServerUrl INSTANCE = new ReadSettingServerUrl();

    public static ReadSettingServerUrl getInstance() {
        return INSTANCE;
    }

    public String getGWFURL(Context context) {
        String url = System.getProperty("mpaas.gateway.url");
        return url != null ? url : MpaasPropertiesUtil.getKeyFromManifest(context, "mobilegw.url");
    }
}

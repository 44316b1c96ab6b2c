// Stand-in for mPaaS common's DeviceInfo (not served): the device id (UTDevice), a client id kept per install and
// the current network's access point.
package com.alipay.mobile.common.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ut.device.UTDevice;

import java.util.UUID;

public class DeviceInfo {
    private static DeviceInfo instance;
    private final Context context;
    private final String did;
    private final String clientId;

    private DeviceInfo(Context context) {
        this.context = context;
        this.did = UTDevice.getUtdid(context);
        SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String id = sp.getString("clientId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientId", id).apply();
        }
        this.clientId = id;
    }

    public static synchronized DeviceInfo createInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DeviceInfo.createInstance must be called first");
        }
        return instance;
    }

    public String getmDid() {
        return did;
    }

    public String getClientId() {
        return clientId;
    }

    /** "wifi", the mobile subtype in lower case, or "none" without a connection. */
    public String getAccessPoint() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String subtype = info.getSubtypeName();
        return subtype == null || subtype.isEmpty() ? "mobile" : subtype.toLowerCase();
    }
}

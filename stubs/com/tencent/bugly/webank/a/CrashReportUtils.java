// Stand-in for the crash reporter's helpers (class not in the tree): application context and the map fields of its parcels.
package com.tencent.bugly.webank.a;

import android.content.Context;
import android.os.Parcel;

import com.tencent.bugly.webank.crashreport.common.info.PlugInBean;

import java.util.HashMap;
import java.util.Map;

public final class CrashReportUtils {
    private CrashReportUtils() {
    }

    public static Context applicationContext(Context context) {
        return context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /** Writes a string map as its size (-1 for null) and key, value pairs. */
    public static void writeStringMap(Parcel parcel, Map<String, String> map) {
        parcel.writeInt(map == null ? -1 : map.size());
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                parcel.writeString(entry.getKey());
                parcel.writeString(entry.getValue());
            }
        }
    }

    public static Map<String, String> readStringMap(Parcel parcel) {
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            map.put(parcel.readString(), parcel.readString());
        }
        return map;
    }

    public static void writePlugInMap(Parcel parcel, Map<String, PlugInBean> map) {
        parcel.writeInt(map == null ? -1 : map.size());
        if (map != null) {
            for (Map.Entry<String, PlugInBean> entry : map.entrySet()) {
                parcel.writeString(entry.getKey());
                parcel.writeString(entry.getValue().name);
                parcel.writeString(entry.getValue().version);
            }
        }
    }

    public static Map<String, PlugInBean> readPlugInMap(Parcel parcel) {
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        }
        Map<String, PlugInBean> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            map.put(parcel.readString(), new PlugInBean(parcel.readString(), parcel.readString()));
        }
        return map;
    }
}

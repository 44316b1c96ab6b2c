// Stand-in for the OKBLE BLE library's permission helper (obfuscated b, not served): whether BLE scans may run.
package com.a1anwang.okble.a;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class BlePermissions {
    /** Whether this Android asks for the location permission at run time before a BLE scan. */
    public static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Whether CONTEXT holds the location permission that BLE scans need. */
    public static boolean hasLocationPermission(Context context) {
        return context != null && (!needsRuntimePermission() || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
    }
}

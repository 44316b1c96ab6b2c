// Stand-in for the OKBLE BLE library's manager (obfuscated a, not served): one instance holding the app context and its scan settings.
package com.a1anwang.okble.a;

import android.content.Context;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    /** The application context the manager works in; null until the BLE side is started. */
    public Context context;
    /** The scan settings. */
    public final ScanSettings scanSettings = new ScanSettings();

    /** The one manager. */
    public static BleManager getInstance() {
        return INSTANCE;
    }
}

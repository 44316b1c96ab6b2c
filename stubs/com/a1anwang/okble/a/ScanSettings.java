// Stand-in for the OKBLE BLE library's scan settings (obfuscated c, not served).
package com.a1anwang.okble.a;

public class ScanSettings {
    /** Whether the location permission that BLE scans need is granted. */
    public boolean locationPermissionGranted;
}

// Stand-in for the OKBLE BLE library's manager (obfuscated a_2, not served): one instance holding the app context and its scan settings.
package com.a1anwang.okble.a;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** The application context the manager works in; null until the BLE side is started. */
    public Context context;
    /** The scan settings. */
    public final c bx = new c();

    /** The one manager. */
    public static a_2 t() {
        return INSTANCE;
    }
}

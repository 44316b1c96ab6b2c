// Stand-in for the native library wb_emulator_check: answers whether the device's CPU is x86 from the ABIs the device reports.
package com.webank.stub;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.webank.mbank.securecheck.EmulatorCheck")
public class ShadowEmulatorCheck {

    /** Replaces the static block, which only loads the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** 10: not x86; 1: x86 (an emulator image on a phone build); 0: the check could not run. */
    @Implementation
    protected static int check() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length == 0 || abis[0] == null) {
            return 0;
        }
        return abis[0].startsWith("x86") ? 1 : 10;
    }
}

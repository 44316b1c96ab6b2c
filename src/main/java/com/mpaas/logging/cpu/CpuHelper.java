/*
 * Reports the running ABI through a native call in the mpaascpu library, which is loaded when the
 * class initializes, and derives a pointer width from it. Both values are cached lazily in static
 * fields without synchronization.
 */
package com.mpaas.logging.cpu;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Cpu helper.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
public class CpuHelper {

    static {
        System.loadLibrary("mpaascpu");
    }

    private static String abi;
    private static int bitness;

    public static String getAbi() {
        if (abi == null) {
            try {
                String runningAbi = getRunningAbi();
                // Any value starting with armeabi-v7a is reported as exactly "armeabi-v7a".
                if (runningAbi.startsWith("armeabi-v7a")) {
                    abi = "armeabi-v7a";
                } else {
                    abi = runningAbi;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // "error" is cached, so later calls do not retry, and getBitness then yields 32.
                abi = "error";
            }
        }
        return abi;
    }

    public static int getBitness() {
        if (bitness == 0 ) {
            String abi = getAbi();
            // For example, "x86_64" gives 64, while "armeabi-v7a" or "error" gives 32.
            bitness = "arm64-v8a".equals(abi) || "mips64".equals(abi) || "x86_64".equals(abi) ? 64 : 32;
        }
        return bitness;
    }

    public static native String getRunningAbi();
}

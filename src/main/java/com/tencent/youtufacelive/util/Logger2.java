/*
 * Static logging facade. Every call does nothing until enableLog has run; after that, messages go
 * to the installed LogPrinter, or to android.util.Log when none is set. Nothing in this class sets
 * enabled back to false.
 */
package com.tencent.youtufacelive.util;

import android.util.Log;

public final class Logger2 {
    private static LogPrinter printer;
    private static boolean enabled = false;

    public interface LogPrinter {
        void d(String tag, String msg);

        void e(String tag, String msg);

        void i(String tag, String msg);
    }

    /**
     * Passing null sends later output back to android.util.Log.
     */
    public static void setPrinter(LogPrinter print) {
        printer = print;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            if (printer == null) {
                Log.d(tag, msg);
            } else {
                printer.d(tag, msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            if (printer == null) {
                Log.e(tag, msg);
            } else {
                printer.e(tag, msg);
            }
        }
    }

    public static void enableLog() {
        enabled = true;
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            if (printer == null) {
                Log.i(tag, msg);
            } else {
                printer.i(tag, msg);
            }
        }
    }
}

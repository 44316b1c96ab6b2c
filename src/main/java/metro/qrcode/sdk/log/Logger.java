/*
 * Static pass-through to android.util.Log, so QR code logging uses debug and error with a tag the
 * caller supplies.
 */
package metro.qrcode.sdk.log;

import android.util.Log;

/**
 * 乘车码日志
 */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}

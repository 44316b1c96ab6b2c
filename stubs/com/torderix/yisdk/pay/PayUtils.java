// Stand-in for the Yi SDK's payment helper: tells whether a payment SDK class is in the app.
package com.torderix.yisdk.pay;

public final class PayUtils {

    private PayUtils() {
    }

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}

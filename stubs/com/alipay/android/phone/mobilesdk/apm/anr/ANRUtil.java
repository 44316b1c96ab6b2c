// Stand-in for the mPaaS APM SDK's ANRUtil (not served): thread dumps and stack checks for the ANR and lag reports.
package com.alipay.android.phone.mobilesdk.apm.anr;

import java.util.Map;

public class ANRUtil {
    /** The page url of the H5 container; this app has no such container, so there is none. */
    public static String getCurrentUrl() {
        return null;
    }

    /** A main thread that waits in the message queue is idle, not blocked. */
    public static boolean isBlockStack(String stack) {
        return stack != null && !stack.contains("android.os.MessageQueue.nativePollOnce");
    }

    /** Bundle updates exist only in the bundle host; the quinoxless host updates none. */
    public static String getBundleUpdates(Throwable throwable) {
        return null;
    }

    public static String dumpAllThreads() {
        StringBuilder dump = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            dump.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
            for (StackTraceElement element : entry.getValue()) {
                dump.append("\tat ").append(element).append('\n');
            }
        }
        return dump.toString();
    }
}

/*
 * Holds SDK-wide configuration and session values in static fields, so every caller shares one
 * copy without an instance. init stores the host activity and app credentials, marks the SDK
 * ready, clears token and sessionId, and sets mode to 1 and initialMode to defaultMode; the
 * getters and setters then read or change these shared values.
 */
package mpass.core;

import android.app.Activity;

public class SdkState {

    public static String appId;
    public static String appKey;
    public static Activity activity;
    public static boolean ready;

    public static boolean enabled;

    public static int mode;
    public static int initialMode;

    public static int defaultMode = 1;

    public static String token;
    public static String sessionId;

    /**
     * Throws when constructed, so the class can be used only through its static members.
     */
    public SdkState() {
        throw new UnsupportedOperationException("该类不支持实例化");
    }

    public static Activity getActivity() {
        return activity;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getToken() {
        return token;
    }

    public static int getMode() {
        return mode;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static int getInitialMode() {
        return initialMode;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setEnabled(boolean enabled) {
        SdkState.enabled = enabled;
    }

    public static void setMode(int mode) {
        SdkState.mode = mode;
    }

    public static void init(Activity activity, String appId, String appKey) {
        SdkState.activity = activity;
        SdkState.ready = true;
        SdkState.appId = appId;
        SdkState.appKey = appKey;
        SdkState.mode = 1;
        SdkState.token = null;
        SdkState.sessionId = null;
        // initialMode takes the value defaultMode has at this moment; HttpClient compares the two
        // to choose its WorkspaceId header.
        SdkState.initialMode = defaultMode;
    }
}

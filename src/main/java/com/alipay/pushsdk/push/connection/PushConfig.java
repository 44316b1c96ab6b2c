/*
 * Holds the long-connection settings as process-wide static state, so a change made by one caller
 * is seen by every trigger and connection. Setters convert units as they store: the socket timeout
 * goes from seconds to milliseconds and the reconnect interval is multiplied by 60, while the
 * heartbeat interval is stored as given. Triggers read the last connected time to log how long the
 * link has been down, and SystemTrigger zeroes it before a forced reconnect.
 */
package com.alipay.pushsdk.push.connection;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 长连接配置项类,包含TCP的各种配置
 */
@MpaasClassInfo(ExportJarName = "unknown", Level="product", Product=":android-phone-rome-pushsdk")
public final class PushConfig {

    /**
     * Milliseconds. 10000 is both the start value and the fallback the getter restores when the
     * value is zero or negative.
     */
    private static int socketTimeout = 10000;
    private static int heartbeatInterval = 60;
    private static int heartbeatTimeout = 45;
    private static int reconnectInterval = 120;
    private static int ackTimeout = 900;
    private static int sessionTimeout = 900;
    private static boolean pushEnabled = true;
    private static boolean reconnectEnabled = true;
    private static boolean forceConnect = false;
    /**
     * Stays 0 until it is set, and SystemTrigger puts it back to 0 before a forced reconnect.
     */
    private static long lastConnectedTime = 0;

    private static long lastCreateConnectTime = 0;

    public static String getVersion() {
        return "2.5.0";
    }

    /**
     * A non-positive value is reset to 10000 before it is returned, so the result is always
     * positive.
     */
    public static int getSocketTimeout() {
        if (socketTimeout <= 0) {
            socketTimeout = 10000;
        }
        return socketTimeout;
    }

    /**
     * Takes seconds, so 15 is stored as 15000. Zero or a negative value throws
     * IllegalArgumentException. Above about 2.1 million seconds the product overflows the int, and
     * the getter then falls back to 10000.
     */
    public static void setSocketTimeout(int socketTimeout) {
        if (socketTimeout <= 0) {
            throw new IllegalArgumentException();
        }
        PushConfig.socketTimeout = socketTimeout * 1000;
    }

    /**
     * Multiplies by 60 with no range check, so 2 is stored as 120, the default. Negative input is
     * stored as is.
     */
    public static void setReconnectInterval(int reconnectInterval) {
        PushConfig.reconnectInterval = reconnectInterval * 60;
    }

    public static int getReconnectInterval() {
        return reconnectInterval;
    }

    public static void setLastConnectedTime(long lastConnectedTime) {
        PushConfig.lastConnectedTime = lastConnectedTime;
    }

    public static long getLastConnectedTime() {
        return lastConnectedTime;
    }

    public static long getAckTimeout() {
        return sessionTimeout;
    }

    public static long getSessionTimeout() {
        return ackTimeout;
    }

    public static void setPushEnabled(boolean flag) {
        pushEnabled = flag;
    }

    public static boolean getPushEnabled() {
        return pushEnabled;
    }

    public static void setReconnectEnabled(boolean flag) {
        reconnectEnabled = flag;
    }

    public static boolean getReconnectEnabled() {
        return reconnectEnabled;
    }

    public static int getHeartbeatTimeout() {
        return heartbeatTimeout;
    }

    /**
     * 心跳间隔
     */
    public static int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    /**
     * Stored with no unit conversion and no check, unlike the socket timeout.
     */
    public static void setHeartbeatInterval(int hbInterval) {
        heartbeatInterval = hbInterval;
    }

}

package com.webank.facelight.analytics;

import com.webank.normal.log.WeLogger;

/**
 * 自定义埋点数据上报开关，用于控制是否自定义埋点数据的收集。
 *
 * <p> AnalyticsSwitch 包含以下功能设置:
 *
 * <ul>
 * <li> {@link #setDebugMode}：设置是否打开调试模式.
 * <li> {@link #setEnabled}：设置是否启用自定义埋点数据统计.
 * </ul>
 */
public class AnalyticsSwitch {

    private static final String tag = AnalyticsSwitch.class.getSimpleName();
    /**
     * Both flags are false until set.
     */
    private static boolean isEnabled = false;
    private static boolean isDebugMode = false;

    /**
     * 获取是否启用自定义埋点数据统计.
     *
     * @return {@code true} 表示启用, {@code false} 表示禁用.
     */
    public static boolean isEnabled() {
        return isEnabled;
    }

    /**
     * 获取是否启用Debug模式.
     *
     * @return {@code true} 表示开启, {@code false} 表示关闭.
     */
    public static boolean isDebugMode() {
        return isDebugMode;
    }

    /**
     * 设置禁用/启用自定义埋点数据统计，禁用时输出警告日志.
     *
     * @param enabled 禁用/启用自定义埋点数据统计
     */
    public static void setEnabled(final boolean enabled) {
        AnalyticsSwitch.isEnabled = enabled;

        // Only disabling logs a warning; enabling is silent.
        if (!enabled) {
            WeLogger.w(tag, "!!!!!!WBAnalyticsService has been disabled!!!!!!");
        }
    }

    /**
     * 启用debug模式
     * <p>
     * 注意：此功能会打印大量日志，发布版本时建议关闭。
     *
     * @param enabled 是否启用debug模式
     */
    public static void setDebugMode(final boolean enabled) {
        // ReportClient reads this only when its singleton is built. Changing it afterwards doesn't
        // change the HTTP log level.
        AnalyticsSwitch.isDebugMode = enabled;
    }
}

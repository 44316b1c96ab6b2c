/*
 * Holds one static, publicly writable switch; isEnabled only reads it.
 */
package app.download.core;

/**
 * 版本检查下载模块的调试开关：打开后 CheckerLogger 才输出日志
 */
public class CheckerConfig {

    public static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}

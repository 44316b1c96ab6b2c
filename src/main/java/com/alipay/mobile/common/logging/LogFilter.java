/*
 * Keeps one process-wide log filter that decides from a mode and a whitelist of business types
 * whether a log should be dropped. The whitelist is seeded with the MPAAS_CLIENT description when
 * the lazily built singleton is created. Callers can switch the mode and grow the whitelist, and
 * then ask shouldFilter or shouldFilterAlipayLog per log type.
 */
package com.alipay.mobile.common.logging;

import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 日志过滤(全局)
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
public class LogFilter {
    /**
     * The mode field starts at 0, so this is the mode until something changes it, and in it
     * nothing is filtered.
     */
    static final int MODE_NONE = 0;
    /** 日志过滤的模式:黑名单 */
    static final int MODE_BLACKLIST = 1;
    /** 日志过滤的模式:白名单 */
    static final int MODE_WHITELIST = 2;

    /** 过滤模式 */
    private int mode;
    /**
     * Entries are only ever added, never removed, so a type stays allowed once whitelisted.
     */
    private final Set<String> whitelist = new HashSet<>();

    /** 单例的INSTANCE私有内部类 */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
    private static final class InstanceHolder {
        /** 日志过滤(全局)的静态单例 */
        private static final LogFilter instance = new LogFilter();
    }

    private LogFilter() {
        // 添加默认白名单
        addDefaultWhitelist();
    }

    public static LogFilter getInstance() {
        return LogFilter.InstanceHolder.instance;
    }


    /**
     * 添加默认白名单
     */
    private void addDefaultWhitelist() {
        whitelist.add(BizType.MPAAS_CLIENT.getDesc()); // MPAAS_CLIENT 默认放通
    }

    /**
     * 设置模式
     */
    void setMode(int mode) {
        // Any int is accepted; values other than 1 or 2 make both filter checks pass every log,
        // like MODE_NONE.
        this.mode = mode;
    }

    /**
     * 日志过滤(全局)设置为白名单模式
     */
    public void enableWhitelistMode() {
        this.mode = MODE_WHITELIST;
        LoggerFactory.getTraceLogger().info("LogFilter", "enableWhitelistMode, set log filter mode to whitelist.");
    }

    /**
     * 返回当前过滤模式
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * 增加白名单
     */
    public boolean addWhitelist(String bizType) {
        // Returns false when the type was already present, since the set ignores duplicates.
        return this.whitelist.add(bizType);
    }

    /**
     * 增加白名单批量
     */
    public boolean addWhitelist(Collection<String> bizTypes) {
        return this.whitelist.addAll(bizTypes);
    }


    /**
     * alipay日志是否需要过滤
     * @param type 业务日志类型
     */
    public boolean shouldFilterAlipayLog(String type) {
        boolean filter = false;

        // With the blacklist mode, every type is dropped; with the whitelist mode,
        // "MPAAS_CLIENT"'s description passes while any type never added is dropped.
        if (this.mode == MODE_BLACKLIST) {
            // 黑名单模式下，日志全部过滤
            filter = true;
        } else if (this.mode == MODE_WHITELIST) {
            // 白名单模式下，不在白名单中的日志就会被过滤
            filter = !whitelist.contains(type);
        } else {
            filter = false;
        }

        return filter;
    }

    /**
     * 是否需要过滤
     * @param type 业务日志类型
     */
    public boolean shouldFilter(String type) {
        boolean filter = false;

        // Unlike shouldFilterAlipayLog, the blacklist mode drops nothing here; only the whitelist
        // mode can filter.
        if (this.mode == MODE_WHITELIST) {
            // 白名单模式下，不在白名单中的日志就会被过滤
            filter = !whitelist.contains(type);
        } else {
            filter = false;
        }

        return filter;
    }

}

/*
 * Forwards startup timing points (a business start, named sections and an end) to a monitor class
 * that is looked up by reflection once in the static initializer. When that lookup fails, it uses
 * a do-nothing implementation instead. A per-business map remembers the one section still open, so
 * starting a new section or ending the business closes it first. Every public entry point swallows
 * any Throwable, so a failing monitor never reaches the caller.
 */
package com.alipay.mobile.quinox.utils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpiderLogger {
    private static final String TAG = "SpiderLogger";

    /**
     * Keyed by biz, this map holds the last section started and not yet ended, so each biz has at
     * most one open section.
     */
    private static final Map<String, String> sPreSectionMap = new ConcurrentHashMap<String, String>();

    /**
     * Chosen once at class load and never replaced, so a monitor class that appears later is not
     * picked up.
     */
    private static final SpiderWrapper sSpider;

    /**
     * 预启动打点
     */
    public static final String BIZ_PRE_LAUNCH = "pre_launch";
    public static final String BIZ_TIME_STARTUP = "time_startup";
    public static final String BIZ_TIME_STARTUP_PRE = "time_startup_pre";
    /**
     * 多个子业务连续打点的子业务
     */
    public static final String BIZ_TIME_STARTUP_SUB = "time_startup_sub";

    static {
        sSpider = getSpiderImpl();
    }

    public static void start(String biz) {
        try {
            sSpider.start(biz);
            // Drops the open-section record without sending endSection for it, so a new start for
            // the same biz begins with no section to close.
            sPreSectionMap.remove(biz);
        } catch (Throwable tr) {
        }
    }

    /**
     * Starts a section, ending the section still open for the same biz first.
     */
    public static void startSection(String biz, String section) {
        try {
            String preSection = sPreSectionMap.get(biz);
            if (null != preSection) {
                endSection(biz, preSection);
            }
            sSpider.startSection(biz, section);
            // Example: startSection(time_startup, a) then startSection(time_startup, b) sends
            // endSection for a, then startSection for b, and leaves b here for end to close.
            sPreSectionMap.put(biz, section);
        } catch (Throwable tr) {
        }
    }

    /**
     * Closes the section on the monitor and then clears the record; it has no catch of its own and
     * relies on its callers' try blocks.
     */
    private static void endSection(String biz, String section) {
        sSpider.endSection(biz, section);
        sPreSectionMap.remove(biz);
    }

    public static void end(String biz) {
        try {
            String preSection = sPreSectionMap.get(biz);
            if (null != preSection) {
                endSection(biz, preSection);
            }
            // The open section was closed and its map entry removed just above, so a second end
            // for the same biz sends only end.
            sSpider.end(biz);
        } catch (Throwable tr) {
        }
    }

    /**
     * Binds to the Spider monitor via reflection; falls back to a no-op implementation when unavailable.
     */
    private static SpiderWrapper getSpiderImpl() {
        SpiderWrapper spiderWrapper;
        try {
            final Class<?> cls = Class.forName("com.alipay.mobile.monitor.spider.api.Spider");
            // The object returned by getInstance is the receiver for every reflective call below.
            final Object spider = ReflectUtil.invokeMethod(cls, "getInstance");
            spiderWrapper = new SpiderWrapper() {
                private final Method mStartMtd;
                private final Method mStartSectionMtd;
                private final Method mEndSectionMtd;
                private final Method mEndMtd;

                {
                    // The four methods are resolved once here; if any lookup throws, construction
                    // fails and the outer catch falls back to EmptySpider.
                    mStartMtd = ReflectUtil.getMethod(cls, "start", String.class);
                    mStartSectionMtd = ReflectUtil.getMethod(cls, "startSection",
                            String.class, String.class);
                    mEndSectionMtd = ReflectUtil.getMethod(cls, "endSection",
                            String.class, String.class);
                    mEndMtd = ReflectUtil.getMethod(cls, "end", String.class);
                }

                @Override
                public final void start(String biz) {
                    try {
                        // A failure of a single call is logged and ignored, so the wrapper keeps
                        // serving later calls.
                        mStartMtd.invoke(spider, biz);
                    } catch (Throwable tr) {
                        TraceLogger.e(TAG, tr);
                    }
                }

                @Override
                public final void startSection(String biz, String section) {
                    try {
                        mStartSectionMtd.invoke(spider, biz, section);
                    } catch (Throwable tr) {
                        TraceLogger.e(TAG, tr);
                    }
                }

                @Override
                public final void endSection(String biz, String section) {
                    try {
                        mEndSectionMtd.invoke(spider, biz, section);
                    } catch (Throwable tr) {
                        TraceLogger.e(TAG, tr);
                    }
                }

                @Override
                public final void end(String biz) {
                    try {
                        mEndMtd.invoke(spider, biz);
                    } catch (Throwable tr) {
                        TraceLogger.e(TAG, tr);
                    }
                }
            };
        } catch (Throwable tr) {
            TraceLogger.w(TAG, tr);
            // A missing class or a failed lookup lands here, and all later calls become no-ops.
            spiderWrapper = new EmptySpider();
        }

        return spiderWrapper;
    }

    private static interface SpiderWrapper {
        void start(String biz);

        void startSection(String biz, String section);

        void endSection(String biz, String section);

        void end(String biz);
    }

    private static final class EmptySpider implements SpiderWrapper {
        @Override
        public final void start(String biz) {
        }

        @Override
        public final void startSection(String biz, String section) {
        }

        @Override
        public final void endSection(String biz, String section) {
        }

        @Override
        public final void end(String biz) {
        }
    }
}

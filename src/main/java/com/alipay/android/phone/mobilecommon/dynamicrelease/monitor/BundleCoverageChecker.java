/*
 * Reports through the coverage behaviour log whether a named bundle is present and what its
 * version is, at most once per day for each bundle and caller pair. checkCoverage stores the last
 * report time in a concurrent map keyed by "bundleName@bizCode". clearCheckRecords removes every
 * key for the given bundles, so the next checkCoverage call for them reports at once.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.monitor;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 用于统计判断 bundle 是否被调用。<br/>
 * 
 * 每个 bundle 与 bizCode 的组合每天仅上报一次覆盖率。
 *
 */
public final class BundleCoverageChecker {

    /**
     * 记录每个 bundle@bizCode 上次上报的时间
     */
    private Map<String, Long> checkTimes = new ConcurrentHashMap<String, Long>();

    /**
     * 上报 bundle 本地即时覆盖率行为日志
     * @param bizCode 当bizCode为null且bundleName等于amap时，通过堆栈的类型判断是谁调用了amap，上报具体的amap业务bizCode，如果还是获取不到bizCode则打印警告
     */
    public final void checkCoverage(String bundleName, String bizCode) {
        // For this one bundle with no caller code, the stack is scanned from the most recent frame
        // outward, so the nearest frame matching a known class prefix decides the code. If nothing
        // matches, a warning is logged and the key becomes "bundle@null".
        if (bizCode == null && "android-phone-thirdparty-amap3dmap".equals(bundleName)) {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace != null) {
                for (StackTraceElement s : stackTrace) {
                    if (s == null || s.getClassName() == null) {
                        continue;
                    }
                    final String className = s.getClassName();
                    if (className.startsWith("com.alipay.mobile.beehive.poiselect.ui.PoiListFragment")) {
                        bizCode = "poiselect";
                        break;
                    } else if (className.startsWith("com.alipay.mobile.legotoolkit.rtsharelocation.ui.ShareLocationActivity")) {
                        bizCode = "shareloc";
                        break;
                    } else if (className.startsWith("com.alipay.mobile.embedview.H5EmbedMapView")) {
                        bizCode = "h5embedview";
                        break;
                    } else if (className.startsWith("com.alipay.mobile.h5plugin.H5MapActivity")) {
                        bizCode = "h5map";
                        break;
                    } else if (className.startsWith("com.alipay.android.phone.discovery.o2o.detail.activity.MerchantMapActivity")) {
                        bizCode = "merchantmap";
                        break;
                    }
                }
                if (bizCode == null) {
                    TraceLogger.w("DynamicRelease", new Exception("unknown bizCode"));
                }
            }
        }
        final Bundle bundle = QuinoxAgent.getInstance().findBundleByName(bundleName);
        // 每个bundle+bizCode每天上报一次
        final String checkKey = bundleName + "@" + bizCode;
        final Long lastCheckTime = checkTimes.get(checkKey);
        // Suppose a report was made at time T. A call within 24 hours of T is skipped, while one
        // at T + 24 h + 1 ms reports and resets the stored time.
        if (lastCheckTime == null || System.currentTimeMillis() - lastCheckTime > TimeUnit.DAYS.toMillis(1)) {
            checkTimes.put(checkKey, System.currentTimeMillis());
            final Map<String, String> extParams = new HashMap<String, String>();
            // A bundle that is not found is still reported, with a null version and the found flag
            // set to false.
            extParams.put(bundleName, bundle != null ? bundle.getVersion() : null);
            DynamicReleaseBehaveLogger.writeCoverageLog(extParams, bundle != null, "scene", bizCode);
        }
    }

    /**
     * 清空指定 bundle 的 checkTime 缓存，以保证能够即时记录下一次覆盖率。
     */
    public final void clearCheckRecords(final List<String> updateBundles) {
        if (updateBundles != null) {
            for (final String bundleName : updateBundles) {
                final Iterator<String> iter = checkTimes.keySet().iterator();
                while (iter.hasNext()) {
                    final String checkKey = iter.next();
                    // Appending "@" keeps one bundle name from matching keys of a longer name. For
                    // example, clearing "amap" removes "amap@h5map" and "amap@null" but not
                    // "amap3d@h5map". The concurrent map's key iterator supports remove.
                    if (checkKey.startsWith(bundleName + "@")) {
                        iter.remove();
                    }
                }
            }
        }
    }
}

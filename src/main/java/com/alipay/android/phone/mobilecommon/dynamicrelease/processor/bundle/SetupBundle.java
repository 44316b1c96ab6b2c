/*
 * Registers an uncaught-exception callback with the logging context, so each crash report can
 * carry the keys of the currently updated bundles, joined by "|".
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.UncaughtExceptionCallback;

import java.util.Iterator;
import java.util.Set;

public final class SetupBundle {
    /**
     * 设置异常处理器回调
     */
    public static void setupBundle(final Context context) {
        LoggerFactory.getLogContext().setupExceptionHandler(new UncaughtExceptionCallback() {
            @Override
            public final String getExternalExceptionInfo(Thread t, Throwable e) {
                // Stays null when there are no updated keys or the lookup fails. The catch keeps
                // the callback itself from throwing while a crash is being reported.
                String extInfo = null;
                try {
                    Set<String> bundleNames = BundleUpdateHelper.getUpdateBundleKeys(context);
                    if (bundleNames != null && !bundleNames.isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        Iterator<String> iterator = bundleNames.iterator();
                        while (iterator.hasNext()) {
                            sb.append(iterator.next()).append("|");
                        }
                        // Removes the trailing separator. For example, keys k1 and k2 build
                        // "k1|k2|", which becomes "k1|k2". The set is non-empty here, so the
                        // builder is never empty.
                        extInfo = sb.deleteCharAt(sb.length() - 1).toString();
                    }
                } catch (Throwable e1) {
                    LoggerFactory.getTraceLogger().error("DynamicRelease", e1);
                }
                return extInfo;
            }
        }, 0);
    }
}

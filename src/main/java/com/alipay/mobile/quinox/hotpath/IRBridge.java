/*
 * Static bridge that answers whether a bundle is dynamic, using a BundleManager stored by
 * setBundleManager; queries made before one is set get the default answer.
 */
package com.alipay.mobile.quinox.hotpath;

import android.text.TextUtils;

import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * IR Bridge Class
 *
 */
public class IRBridge {
    private static final String TAG = "IR.IRBridge";

    private static BundleManager sBundleManager;

    public static void setBundleManager(BundleManager bundleManager) {
        sBundleManager = bundleManager;
    }

    /**
     *
     * @param bundleName bundle名字
     * @return 是否是动态bundle
     */
    public static boolean isDynamic(String bundleName) {
        // Returns hasBundle's answer directly, and falls back to true when no manager is set, the
        // name is empty, or hasBundle throws.
        if (sBundleManager != null && !TextUtils.isEmpty(bundleName)) {
            TraceLogger.i(TAG, "isDynamic for: " + bundleName);
            try {
                return sBundleManager.hasBundle(bundleName);
            } catch (Throwable t) {
                TraceLogger.w(TAG, t);
            }
        }

        return true;
    }
}
